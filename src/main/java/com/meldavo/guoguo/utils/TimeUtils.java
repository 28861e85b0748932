package com.meldavo.guoguo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_DATE_NIAN = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * 毫秒时间按格式转成字符串
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * 当前时间，用作文件名
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 年-月-日转成毫秒时间
	 */
	public static String convertYMDTime(String ymd) {
		try {
			return String.valueOf(DATE_FORMAT_DATE.parse(ymd).getTime());
		} catch (ParseException e) {
			return ymd;
		}
	}
}
