package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.Date;
import java.util.List;

/**
 * 推荐横幅
 */
public class AdBannerInfo {
    private String guid;
    private String bannerName;
    private List<EmoticonPackage> emoticionPackages;
    private String codeField;
    private boolean isActive;
    private Date createtime;
    private Date updatetime;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setEmoticionPackages(List<EmoticonPackage> emoticionPackages) {
        this.emoticionPackages = emoticionPackages;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }
}
