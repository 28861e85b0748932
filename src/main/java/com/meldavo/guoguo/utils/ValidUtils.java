package com.meldavo.guoguo.utils;

/**
 * 校验
 */
public class ValidUtils {

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}
}
