/*
 * Plain record for one order. Every value, including price, allmoney, postage and number, is held
 * as a String, so callers parse amounts themselves. Unlike several sibling models it is not
 * Serializable, and accessors only store and return values.
 */
package com.meldavo.guoguo.model;

public class OrderModelKlxzXiziben {

    private String content;
    private String price;
    /**
     * Stored under the name state but exposed through getStatus and setStatus, so code that relies
     * on bean naming sees a status property, not state.
     */
    private String state;
    private String number;
    private String userinfo;
    private String orderid;
    private String allmoney;
    private String postage;
    private String imgurl;
    /**
     * eoStatus is a second status string, separate from state; nothing here keeps the two in step.
     */
    private String eoStatus;
    /**
     * logisticsinfo and userinfo are opaque strings; no parsing of their contents happens in this
     * class.
     */
    private String logisticsinfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return state;
    }

    public void setStatus(String state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getEoStatus() {
        return eoStatus;
    }

    public void setEoStatus(String eoStatus) {
        this.eoStatus = eoStatus;
    }

    public String getLogisticsinfo() {
        return logisticsinfo;
    }

    public void setLogisticsinfo(String logisticsinfo) {
        this.logisticsinfo = logisticsinfo;
    }

}
