package com.braroto.cmf.utils;

/**
 * <b>功能：</b>字符串工具<br>
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 毫秒数格式化为时长 HH:mm:ss
	 */
	public static String formatTime2(long millis) {
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
