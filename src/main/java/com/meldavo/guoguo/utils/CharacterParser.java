package com.meldavo.guoguo.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音：按GB2312一级汉字（按拼音排列）的区位边界取每个汉字的拼音首字母，
 * 非汉字原样保留，二级汉字无法判断时也原样保留
 */
public class CharacterParser {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** 各声母在GB2312中的起始编码，最后一个为一级汉字的结束 */
	private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA};
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 单个汉字的拼音首字母，不是一级汉字时返回null
	 */
	private String convert(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return null;
		}
		int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length(); i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return null;
	}

	/**
	 * 词组转拼音（每个汉字取首字母）
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String pinyin = convert(c);
			buffer.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return buffer.toString();
	}
}
