package com.meldavo.guoguo.utils;

import android.content.Context;

/**
 * 版本信息
 */
public class VersionUtils {

	/**
	 * 当前应用的版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
