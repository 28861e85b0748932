/*
 * Carries one article entry: ids, title, content, cover image, counters, and a deploy time with
 * separate month and day strings. Most accessors store and return fields unchanged. getMonth is
 * the exception: it turns the stored month number into a Chinese numeral on each call, while
 * setMonth keeps the raw text, so the field never holds the converted form. The class is not
 * Serializable.
 */
package com.meldavo.guoguo.model;

public class ResultArticlesResult {

    private String aId;
    /**
     * uId is an int while aId and eId are Strings, so the ids in this record are not all of one
     * type.
     */
    private int uId;
    private String title;
    private String content;
    private int type;
    private String coverImg;
    private String deployTime;
    private String month;
    private String day;
    private int readNum;
    private int compNum;
    private String label;
    private int enjoyNum;
    /**
     * listForumPicarrVO is stored as a single String, not a list; picarrCount is a separate int
     * that nothing here derives from it.
     */
    private String listForumPicarrVO;
    private String eId;
    private int picarrCount;

    public int getPicarrCount() {
        return picarrCount;
    }

    public void setPicarrCount(int picarrCount) {
        this.picarrCount = picarrCount;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(String deployTime) {
        this.deployTime = deployTime;
    }

    /**
     * 月份转为中文数字；无法解析时原样返回
     */
    public String getMonth() {
        String timeMonth;
        try {
            // Integer.parseInt rejects null, empty and non-digit text, including a leading space,
            // with NumberFormatException, and the catch below handles that case. Leading zeros
            // parse, so "03" gives 3 and maps to 三.
            int ms = Integer.parseInt(month);
            switch (ms) {
                case 1:
                    timeMonth = "一";
                    break;
                case 2:
                    timeMonth = "二";
                    break;
                case 3:
                    timeMonth = "三";
                    break;
                case 4:
                    timeMonth = "四";
                    break;
                case 5:
                    timeMonth = "五";
                    break;
                case 6:
                    timeMonth = "六";
                    break;
                case 7:
                    timeMonth = "七";
                    break;
                case 8:
                    timeMonth = "八";
                    break;
                case 9:
                    timeMonth = "九";
                    break;
                case 10:
                    timeMonth = "十";
                    break;
                case 11:
                    timeMonth = "十一";
                    break;
                case 12:
                    timeMonth = "十二";
                    break;
                // An int outside 1 to 12, such as 0 or 13, gives an empty string rather than the
                // raw value, unlike text that fails to parse.
                default:
                    timeMonth = "";
                    break;
            }
        } catch (Exception e) {
            // Any exception from the parse lands here and the stored month is returned unchanged,
            // so a null month yields null.
            timeMonth = month;
        }
        // Example: a stored month of "11" parses to 11 and returns 十一, while "11月" fails to parse
        // and comes back as 11月 unchanged.
        return timeMonth;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getCompNum() {
        return compNum;
    }

    public void setCompNum(int compNum) {
        this.compNum = compNum;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getEnjoyNum() {
        return enjoyNum;
    }

    public void setEnjoyNum(int enjoyNum) {
        this.enjoyNum = enjoyNum;
    }

    public String getListForumPicarrVO() {
        return listForumPicarrVO;
    }

    public void setListForumPicarrVO(String listForumPicarrVO) {
        this.listForumPicarrVO = listForumPicarrVO;
    }

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }
}
