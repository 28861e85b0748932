/*
 * Replacement for AndBase's com.ab.util.AbJsonUtil (AndBase is served by no reachable registry),
 * written from the app's calls: JSON text to objects through Gson.
 */
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AbJsonUtil {

	public static <T> T fromJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return new Gson().fromJson(json, typeToken.getType());
	}
}
