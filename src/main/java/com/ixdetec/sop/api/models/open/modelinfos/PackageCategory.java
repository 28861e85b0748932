package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.List;

/**
 * 表情包分类
 */
public class PackageCategory {
    private String guid;
    private String categoryName;
    private List<EmoticonPackage> emoticonPackages;
    private String codeField;
    private boolean isActive;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
        this.emoticonPackages = emoticonPackages;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
