package com.meldavo.guoguo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences存取；对象以序列化后的Base64字符串保存
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "guoguo";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * 保存对象（须实现Serializable）
	 */
	public static boolean saveObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			return putString(context, key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			LogUtils.e("saveObject:" + e.getMessage());
			return false;
		}
	}

	/**
	 * 读取保存的对象，没有时返回null
	 */
	public static Object getObject(Context context, String key) {
		String str = getString(context, key);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			LogUtils.e("getObject:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 清空所有保存的数据（退出登录）
	 */
	public static void clear(Context context) {
		getPreferences(context).edit().clear().commit();
	}
}
