/*
 * County-level record exposing districtName, cid and id as public string fields.
 */
package com.meldavo.guoguo.model;

/**
 * Description  县级
 */
public class District {

    public String districtName;
    public String cid;
    public String id;
}
