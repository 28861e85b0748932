/*
 * String tags for the custom skip-button root, its countdown timer and its skip text. Each value
 * is its constant name after TAG_, in lower case.
 */
package com.letv.ads.constant;

public interface AdViewStyleKey {

	/**
	 * 自定义跳过按钮布局
	 */
	public static final String TAG_CUSTOM_SKIP_ROOT = "custom_skip_root";
	
	/**
	 * 跳过广告时间点
	 */
	public static final String TAG_CUSTOM_SKIP_TIMER = "custom_skip_timer";
	
	/**
	 * 跳过广告文字
	 */
	public static final String TAG_CUSTOM_SKIP_SKIPER = "custom_skip_skiper";
	
}
