/*
 * Models a set of poems. The outer Poems holds a paystate string and a list of PoemBean; each
 * PoemBean holds title, number, rows, imgurl and a list of VerseBean; each VerseBean holds per-row
 * title, image and video strings plus an int rowno. PoemBean and VerseBean implement Serializable
 * but Poems itself does not, so a single poem or verse can go through Java serialization while the
 * wrapper cannot.
 */
package com.meldavo.guoguo.model;

import java.io.Serializable;
import java.util.List;

public class Poems {

    private String paystate;
    private List<PoemBean> poem;

    public List<PoemBean> getPoem() {
        return poem;
    }

    public void setPoem(List<PoemBean> poem) {
        this.poem = poem;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

    public static class PoemBean implements Serializable{

        private String title;
        private String number;
        /**
         * rows is a String while each verse's rowno is an int; nothing here checks that the verse
         * list size or the rowno values agree with rows.
         */
        private String rows;
        private String imgurl;
        /**
         * setVerse keeps the caller's list reference, and a null list stays null.
         */
        private List<VerseBean> verse;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getRows() {
            return rows;
        }

        public void setRows(String rows) {
            this.rows = rows;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public List<VerseBean> getVerse() {
            return verse;
        }

        public void setVerse(List<VerseBean> verse) {
            this.verse = verse;
        }

        public static class VerseBean implements Serializable {

            private String itemimgurl;
            private String videourl;
            private String itemtitle;
            /**
             * Primitive int, so an unset rowno reads as 0 rather than null.
             */
            private int rowno;

            public String getItemimgurl() {
                return itemimgurl;
            }

            public void setItemimgurl(String itemimgurl) {
                this.itemimgurl = itemimgurl;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public String getItemtitle() {
                return itemtitle;
            }

            public void setItemtitle(String itemtitle) {
                this.itemtitle = itemtitle;
            }

            public int getRowno() {
                return rowno;
            }

            public void setRowno(int rowno) {
                this.rowno = rowno;
            }
        }
    }
}
