package com.meldavo.guoguo.model;

/**
 * Description  省级
 */
public class Province {

    /**
     * Public fields with no accessors. They are read and written directly.
     */
    public String id;
    public String provinceName;
}
