/*
 * Holds a course's list of characters as a three-level tree. The outer object carries a paystate
 * string and a list of WordBean. Each WordBean pairs a zi string with one ZiinfoBean, and each
 * ZiinfoBean carries only String fields such as pinyin, structure and several URL-named values.
 * Every level implements Serializable, so a whole tree can go through Java serialization as long
 * as the List stored in word is itself serializable. All members are plain getters and setters
 * with no checks.
 */
package com.meldavo.guoguo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description  课程文字集合
 */

public class CourseAllZi implements Serializable {

    private String paystate;
    private List<WordBean> word;

    public List<WordBean> getWord() {
        return word;
    }

    /**
     * The setter stores the caller's list reference directly, so later changes to that list show
     * through getWord; a null argument is kept as null.
     */
    public void setWord(List<WordBean> word) {
        this.word = word;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paytate) {
        this.paystate = paytate;
    }

    /**
     * One entry of the word list; ziinfo stays null until setZiinfo is called, so callers reading
     * fields through getZiinfo() should check for null first.
     */
    public static class WordBean implements Serializable {

        private ZiinfoBean ziinfo;
        private String zi;

        public ZiinfoBean getZiinfo() {
            return ziinfo;
        }

        public void setZiinfo(ZiinfoBean ziinfo) {
            this.ziinfo = ziinfo;
        }

        public String getZi() {
            return zi;
        }

        public void setZi(String zi) {
            this.zi = zi;
        }

        /**
         * Per-character detail record where every field, including the URL-named ones, is a
         * String; no parsing, format check or conversion happens in any accessor.
         */
        public static class ZiinfoBean implements Serializable {

            private String appflash;
            private String bsvideourl;
            private String rdurl;
            private String zuci;
            private String structure;
            private String mbvideourl;
            private String gbvideourl;
            private String bushou;
            private String pinyin;
            private String imgurl;
            private String replace;


            public String getReplace() {
                return replace;
            }

            public void setReplace(String replace) {
                this.replace = replace;
            }

            public String getAppflash() {
                return appflash;
            }

            public void setAppflash(String appflash) {
                this.appflash = appflash;
            }

            public String getBsvideourl() {
                return bsvideourl;
            }

            public void setBsvideourl(String bsvideourl) {
                this.bsvideourl = bsvideourl;
            }

            public String getRdurl() {
                return rdurl;
            }

            public void setRdurl(String rdurl) {
                this.rdurl = rdurl;
            }

            public String getZuci() {
                return zuci;
            }

            public void setZuci(String zuci) {
                this.zuci = zuci;
            }

            public String getStructure() {
                return structure;
            }

            public void setStructure(String structure) {
                this.structure = structure;
            }

            public String getMbvideourl() {
                return mbvideourl;
            }

            public void setMbvideourl(String mbvideourl) {
                this.mbvideourl = mbvideourl;
            }

            public String getGbvideourl() {
                return gbvideourl;
            }

            public void setGbvideourl(String gbvideourl) {
                this.gbvideourl = gbvideourl;
            }

            public String getBushou() {
                return bushou;
            }

            public void setBushou(String bushou) {
                this.bushou = bushou;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }
    }
}
