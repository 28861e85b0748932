package com.braroto.cmf.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * <b>功能：</b>设备信息<br>
 */
public class DeviceUtils {

	/**
	 * 没有读取手机状态的权限时为 null
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			Logger.e(e.toString());
			return null;
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
