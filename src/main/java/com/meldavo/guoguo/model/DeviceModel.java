/*
 * Serializable record for one entry in a device list, holding name, eqId, id, useId and coverImg
 * as plain strings. Getters and setters do no checks or conversion, and unset fields read as null.
 */
package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * Description  设备列表
 */
public class DeviceModel implements Serializable{

    private String name;
    /**
     * eqId and id are separate string fields; nothing here links or validates them against each
     * other.
     */
    private String eqId;
    private String id;
    private String useId;
    private String coverImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEqId() {
        return eqId;
    }

    public void setEqId(String eqId) {
        this.eqId = eqId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
