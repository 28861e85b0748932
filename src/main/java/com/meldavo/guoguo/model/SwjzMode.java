/*
 * Plain record for one entry: an int id, a pinyin string, an explain text, a listen string, and
 * six picture URL strings named zhuanpicurl, kaipicurl, xingpicurl, bigpicurl, caopicurl and
 * lipicurl. It is not Serializable, and every accessor only stores or returns its field.
 */
package com.meldavo.guoguo.model;

public class SwjzMode {

    /**
     * id is a primitive int, so an unset id reads as 0 rather than null and cannot be told apart
     * here from a real id of 0.
     */
    private int id;
    private String zhuanpicurl;
    private String kaipicurl;
    private String xingpicurl;
    private String bigpicurl;
    private String caopicurl;
    private String explain;
    /**
     * listen is a plain String; no URL or format check is made on it or on any of the picurl
     * fields.
     */
    private String listen;
    private String lipicurl;
    private String pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZhuanpicurl() {
        return zhuanpicurl;
    }

    public void setZhuanpicurl(String zhuanpicurl) {
        this.zhuanpicurl = zhuanpicurl;
    }

    public String getKaipicurl() {
        return kaipicurl;
    }

    public void setKaipicurl(String kaipicurl) {
        this.kaipicurl = kaipicurl;
    }

    public String getXingpicurl() {
        return xingpicurl;
    }

    public void setXingpicurl(String xingpicurl) {
        this.xingpicurl = xingpicurl;
    }

    public String getBigpicurl() {
        return bigpicurl;
    }

    public void setBigpicurl(String bigpicurl) {
        this.bigpicurl = bigpicurl;
    }

    public String getCaopicurl() {
        return caopicurl;
    }

    public void setCaopicurl(String caopicurl) {
        this.caopicurl = caopicurl;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getListen() {
        return listen;
    }

    public void setListen(String listen) {
        this.listen = listen;
    }

    public String getLipicurl() {
        return lipicurl;
    }

    public void setLipicurl(String lipicurl) {
        this.lipicurl = lipicurl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
