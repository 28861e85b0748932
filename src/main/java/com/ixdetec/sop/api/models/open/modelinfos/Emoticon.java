package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.List;

/**
 * 单个表情
 */
public class Emoticon {
    private String guid;
    private String emoText;
    private String emoCode;
    private String thumbail;
    private String mainImage;
    private List<Tags> tags;
    private String package_id;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getThumbail() {
        return thumbail;
    }

    public void setThumbail(String thumbail) {
        this.thumbail = thumbail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }
}
