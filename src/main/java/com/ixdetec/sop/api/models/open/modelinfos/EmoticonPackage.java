package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.Date;
import java.util.List;

/**
 * 表情包
 */
public class EmoticonPackage {
    private String guid;
    private String name;
    private String banner;
    private String intro;
    private String copyright;
    private String author;
    private Date createtime;
    private Date updatetime;
    private int displayOrder;
    private List<Emoticon> emoticions;
    private List<Tags> tags;
    private String type;
    private String chatIcon;
    private String cover;
    private String downstate;
    private float downloadpro;
    private int promotion;
    private boolean is_emoji;
    private String recommend_pic;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<Emoticon> getEmoticions() {
        return emoticions;
    }

    public void setEmoticions(List<Emoticon> emoticions) {
        this.emoticions = emoticions;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon) {
        this.chatIcon = chatIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public void setDownloadpro(float downloadpro) {
        this.downloadpro = downloadpro;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public boolean getIs_emoji() {
        return is_emoji;
    }

    public void setIs_emoji(boolean is_emoji) {
        this.is_emoji = is_emoji;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }
}
