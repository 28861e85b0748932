package com.meldavo.guoguo.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json解析：服务器返回的字符串转成Map、List；解析失败返回null
 */
public class JSONUtil {

	/**
	 * json对象转成Map，嵌套的对象、数组保持为JSONObject、JSONArray（toString即json）
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter = jsonObject.keys();
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				valueMap.put(key, jsonObject.get(key));
			}
			return valueMap;
		} catch (Exception e) {
			LogUtils.e("getMapForJson:" + e.getMessage());
		}
		return null;
	}

	/**
	 * json数组转成List<Map>
	 */
	public static List<Map<String, Object>> getlistForJson(String jsonStr) {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(getMapForJson(jsonArray.getJSONObject(i).toString()));
			}
			return list;
		} catch (Exception e) {
			LogUtils.e("getlistForJson:" + e.getMessage());
		}
		return null;
	}

	/**
	 * json字符串数组转成List<String>
	 */
	public static List<String> getliststrForJson(String jsonStr) {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
			return list;
		} catch (Exception e) {
			LogUtils.e("getliststrForJson:" + e.getMessage());
		}
		return null;
	}
}
