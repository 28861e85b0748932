/*
 * Serializable holder of four string fields, eiType, eiTinct, inventory and eiPicurl, with plain
 * getters and setters that store and return values unchanged.
 */
package com.meldavo.guoguo.model;

import java.io.Serializable;

public class DeviceProperty implements Serializable{

    private String eiType;
    private String eiTinct;
    /**
     * inventory is kept as a String, so any numeric use must parse it at the caller, which then
     * handles non-numeric or null values.
     */
    private String inventory;
    private String eiPicurl;

    public String getEiType() {
        return eiType;
    }

    public void setEiType(String eiType) {
        this.eiType = eiType;
    }

    public String getEiTinct() {
        return eiTinct;
    }

    public void setEiTinct(String eiTinct) {
        this.eiTinct = eiTinct;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getEiPicurl() {
        return eiPicurl;
    }

    public void setEiPicurl(String eiPicurl) {
        this.eiPicurl = eiPicurl;
    }
}
