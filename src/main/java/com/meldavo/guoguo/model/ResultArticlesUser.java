/*
 * Plain record for an article author's profile: int id, level, counters aCnt and fCnt, an int
 * vFlag, and strings aName, aPhoto and sName. Accessors only store and return values, and getter
 * names such as getaName keep the lower-case letter that starts each field name.
 */
package com.meldavo.guoguo.model;

public class ResultArticlesUser {

    private int id;
    private int aCnt;
    private int level;
    private int fCnt;
    private String aName;
    private String aPhoto;
    /**
     * vFlag is an int, so it reads as 0 when unset; nothing here limits it to particular values.
     */
    private int vFlag;
    private String sName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getaCnt() {
        return aCnt;
    }

    public void setaCnt(int aCnt) {
        this.aCnt = aCnt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getfCnt() {
        return fCnt;
    }

    public void setfCnt(int fCnt) {
        this.fCnt = fCnt;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPhoto() {
        return aPhoto;
    }

    public void setaPhoto(String aPhoto) {
        this.aPhoto = aPhoto;
    }

    public int getvFlag() {
        return vFlag;
    }

    public void setvFlag(int vFlag) {
        this.vFlag = vFlag;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
