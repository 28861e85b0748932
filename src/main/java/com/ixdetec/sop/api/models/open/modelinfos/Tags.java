package com.ixdetec.sop.api.models.open.modelinfos;

/**
 * 表情标签
 */
public class Tags {
    private String guid;
    private String label;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
