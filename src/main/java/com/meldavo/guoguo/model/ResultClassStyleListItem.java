/*
 * Serializable item for a learning course list. It holds ids, title, cover image, summary,
 * content, deploy details, a like count and flag, and a list of pictures. Most accessors are
 * plain. getTimeMonth instead derives a Chinese month numeral from deployTime on every call and
 * writes it into timeMonth, so a value passed to setTimeMonth lasts only until the next
 * getTimeMonth call.
 */
package com.meldavo.guoguo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习--课程的每一个item元素
 */
public class ResultClassStyleListItem implements Serializable {

    private int id; //int 主键id
    private String title;   //String 标题
    private String coverImg; //String 封面
    private String deployTime; //	String	发布时间
    private String summary; //String 摘要
    private String content; //	String	文章内容
    private int imgType; //	int	表示coverImg图片的类型
    private String deployer;  //String	    发布人
    private String timeMonth;//自定义月份转化为中文；如10月转成十月
    private int deployId;
    private int enjoyCount;
    /**
     * The getter is isEnjoyed() and the setter is setIsEnjoyed(boolean); both read and write this
     * one field, which defaults to false.
     */
    private boolean isEnjoyed;

    /**
     * picSize is a separate int; nothing here keeps it equal to the size of picArrays.
     */
    private int picSize;

    public boolean isEnjoyed() {
        return isEnjoyed;
    }

    public void setIsEnjoyed(boolean enjoyed) {
        isEnjoyed = enjoyed;
    }

    public int getEnjoyCount() {
        return enjoyCount;
    }

    public void setEnjoyCount(int enjoyCount) {
        this.enjoyCount = enjoyCount;
    }

    public int getDeployId() {
        return deployId;
    }

    public void setDeployId(int deployId) {
        this.deployId = deployId;
    }

    public int getPicSize() {
        return picSize;
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getDeployer() {
        return deployer;
    }

    public void setDeployer(String deployer) {
        this.deployer = deployer;
    }

    /**
     * Declared as ArrayList rather than List, and the setter keeps the caller's reference. For
     * this item to serialize, every element type held here must be Serializable too.
     */
    private ArrayList<ResultClassStyleListItemPicture> picArrays;

    public ArrayList<ResultClassStyleListItemPicture> getPicArrays() {
        return picArrays;
    }

    public void setPicArrays(ArrayList<ResultClassStyleListItemPicture> picArrays) {
        this.picArrays = picArrays;
    }

    public String getTimeMonth() {
        // deployTime must be non-null here because equals is called on it; an unset field throws
        // NullPointerException.
        if (deployTime.equals("")) {
            timeMonth = "";
        } else {
            // Requires exactly three dash-separated parts and takes the middle one as the month. A
            // middle part of "07" parses to 7 and gives 七. A time written after the third part
            // contains no dash, so the value still splits into three parts.
            String[] times = deployTime.split("-");
            if (times.length == 3) {
                // A non-numeric middle part makes parseInt throw NumberFormatException, which is
                // not caught here and passes to the caller.
                int ms = Integer.parseInt(times[1]);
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
                    // A middle number outside 1 to 12, such as 0 or 13, gives an empty string.
                    default:
                        timeMonth = "";
                        break;
                }
            } else {
                // Any split other than three parts, such as a value with only one dash, also gives
                // an empty string.
                timeMonth = "";
            }
        }
        return timeMonth;
    }

    public void setTimeMonth(String timeMonth) {
        this.timeMonth = timeMonth;
    }
}
