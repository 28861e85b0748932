package com.meldavo.guoguo.utils;

import android.widget.Toast;

import com.meldavo.guoguo.GGApplication;

/**
 * 提示信息：用应用的Context弹出Toast
 */
public class ToastUtils {

	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(int msgResId) {
		showMessage(GGApplication.applicationContext.getString(msgResId));
	}

	public static void showMessage(String msg, int duration) {
		Toast.makeText(GGApplication.applicationContext, msg, duration).show();
	}
}
