/*
 * Holds the user's saved region in memory as a lazily created singleton. getRegion loads six
 * values from preferences into the fields, and saveRegion writes the same six back under the same
 * keys, so the two round-trip. No other code shown sets these fields, so call getRegion before
 * saveRegion; otherwise saveRegion passes the fields' null defaults.
 */
package com.meldavo.guoguo.utils;

import com.meldavo.guoguo.GGApplication;

public class SaveRegionUtil {

    private SaveRegionUtil() {
    }

    private static SaveRegionUtil single = null;

    /**
     * Returns the same instance on every call after the first.
     */
    public static SaveRegionUtil getInstance() {
        if (single == null) {
            single = new SaveRegionUtil();
        }
        return single;
    }

    private String cityName;
    private String home_city;
    private String regionId;
    private String regProvince;
    private String regCity;
    private String regDistrict;

    /**
     * Despite its name it returns nothing; it only refreshes the fields from preferences.
     */
    public void getRegion() {
        cityName = PreferencesUtils.getString(GGApplication.applicationContext, "city_name");
        home_city = PreferencesUtils.getString(GGApplication.applicationContext,
                "home_city");// 首页城市号
        regionId = PreferencesUtils.getString(GGApplication.applicationContext,
                "regionId");// 我要学习城市号
        regProvince = PreferencesUtils.getString(GGApplication.applicationContext, "regProvince");// 省名
        regCity = PreferencesUtils.getString(GGApplication.applicationContext, "regCity");// 市名
        regDistrict = PreferencesUtils.getString(GGApplication.applicationContext, "regDistrict");// 区名

    }

    public void saveRegion() {
        PreferencesUtils.putString(GGApplication.applicationContext, "regionId",
                regionId);
        PreferencesUtils.putString(GGApplication.applicationContext, "home_city",
                home_city);
        PreferencesUtils.putString(GGApplication.applicationContext, "city_name",
                cityName);
        PreferencesUtils.putString(GGApplication.applicationContext, "regProvince",
                regProvince);
        PreferencesUtils.putString(GGApplication.applicationContext, "regCity",
                regCity);
        PreferencesUtils.putString(GGApplication.applicationContext, "regDistrict",
                regDistrict);
    }
}
