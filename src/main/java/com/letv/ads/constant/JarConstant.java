/*
 * Names for a separately packaged ads APK: its file name, its package, and the view, fragment and
 * web-activity classes. The class names are given without the package prefix.
 */
package com.letv.ads.constant;

public interface JarConstant {

    String LETV_ADS_NAME = "Letv_Ads.apk";

    String LETV_ADS_PACKAGENAME = "com.letv.adsdk";

    String LETV_ADS_VIEW_CLASS = "ui.view.AdView";

    String LETV_ADS_PLAYFRAGMENT_CLASS = "ui.fragment.ADPlayFragment";

    String LETV_ADS_WEB_ACTIVITY_CLASS = "ui.activity.LetvWebViewActivity";
}
