package com.braroto.cmf.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <b>功能：</b>HTTP 参数工具<br>
 */
public class HttpUtils {

	public static String getEncodedParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
