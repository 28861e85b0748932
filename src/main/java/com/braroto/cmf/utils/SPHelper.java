package com.braroto.cmf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <b>功能：</b>CMF 的配置（SharedPreferences）<br>
 */
public class SPHelper {
	private static final String SP_NAME = "cmf";
	private static SPHelper sInstance;

	private final SharedPreferences mPreferences;

	private SPHelper(Context context) {
		mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SPHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SPHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public String getString(String key) {
		return mPreferences.getString(key, null);
	}
}
