package com.lecloud.sdk.http.httputils;

import android.os.Build;

/**
 * 设备信息
 */
public class DataUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }
}
