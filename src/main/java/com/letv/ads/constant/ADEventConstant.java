/*
 * Message codes and string keys for ad events. The nested interfaces are implicitly public and
 * static, and every field is implicitly public static final. Each group counts up from its own
 * MSG_BASE, so base events use 101 to 102 and patch events use 201 to 219, and no two codes share
 * a value. The string constants at the bottom name the entries that carry event data.
 */
package com.letv.ads.constant;

public interface ADEventConstant {

	/**
	 * Base codes are MSG_BASE plus an offset: MSG_AD_PLAYSTATE is 100 + 1 = 101.
	 */
	interface BaseEventConstant {

		public final static int MSG_BASE = 100;
		/**
		 * 广告播放状态改变
		 */
		public final static int MSG_AD_PLAYSTATE = MSG_BASE + 1;
		/**
		 * 广告点击
		 */
		public final static int MSG_AD_CLICK = MSG_BASE + 2;
	}

	/**
	 * Patch codes start at 200: for example MSG_AD_PLAY_COMPLETE is 200 + 4 = 204, and
	 * MSG_AD_CURRENT_PLAY_PROGRESS is 217.
	 */
	interface PatchAdEventConstant {

		public final static int MSG_BASE = 200;

		/**
		 * 广告开始
		 */
		public final static int MSG_AD_PLAY_START = MSG_BASE + 1;

		/**
		 * 广告暂停
		 */
		public final static int MSG_AD_PLAY_PAUSED = MSG_BASE + 2;

		/**
		 * 广告恢复
		 */
		public final static int MSG_AD_PLAY_RESUMED = MSG_BASE + 3;

		/**
		 * 广告全部播放完成
		 */
		public final static int MSG_AD_PLAY_COMPLETE = MSG_BASE + 4;

		/**
		 * 广告异常停止播放
		 */
		public final static int MSG_AD_ABNORMAL_STOPPED = MSG_BASE + 5;

		/**
		 * 跳过广告按钮点击
		 */
		public final static int MSG_AD_SKIP_CLICK = MSG_BASE + 6;

		/**
		 * 广告内容点击
		 */
		public final static int MSG_AD_CONTENT_CLICK = MSG_BASE + 7;

		/**
		 * 广告关闭按钮点击
		 */
		public final static int MSG_AD_CLOSE_CLICK = MSG_BASE + 8;

		/**
		 * 广告页面返回
		 */
		public final static int MSG_AD_PAGE_BACK = MSG_BASE + 9;

		/**
		 * 广告block开始
		 */
		public final static int MSG_AD_BLOCK_START = MSG_BASE + 10;

		/**
		 * 广告block结束
		 */
		public final static int MSG_AD_BLOCK_END = MSG_BASE + 11;

		/**
		 * 广告加载完成
		 */
		public final static int MSG_AD_LOAD_COMPLETE = MSG_BASE + 12;

		/**
		 * 广告加载出错
		 */
		public final static int MSG_AD_LOAD_ERROR = MSG_BASE + 13;

		/**
		 * 广告合并出错
		 */
		public final static int MSG_AD_MERGE_ERROR = MSG_BASE + 14;

		/**
		 * 请求第三方广告数据
		 */
		public final static int MSG_AD_THIRD_PARTY_DATA_REQUEST = MSG_BASE + 15;

		/**
		 * 获得第三方广告数据
		 */
		public final static int MSG_AD_THIRD_PARTY_DATA_BACK = MSG_BASE + 16;
		
		/**
		 * 缓冲播放器时返回当前广告播放进度
		 */
		public final static int MSG_AD_CURRENT_PLAY_PROGRESS = MSG_BASE + 17;

		/**
		 * MSG_VIDEO_START is 218 and MSG_VIDEO_END is 219. They are separate from
		 * ClientVideoEventConstant.MSG_VIDEO_START, which is 1, so the two cannot be swapped.
		 */
		public final static int MSG_VIDEO_START = MSG_BASE + 18;

		public final static int MSG_VIDEO_END = MSG_BASE + 19;

	}
	
	/**
	 * KEY_AD and PLAYTIME use camelCase values, while most keys below use snake_case, so always
	 * refer to them by constant rather than by literal.
	 */
	public final static String KEY_AD = "adInfo";
	
	public final static String PLAYTIME = "playTime";
	
	public final static String KEY_AD_MERGE_VIDEO_RESULT = "key_ad_merge_video_result";
	
	public final static String KEY_AD_CURRENT_PLAY_PROGRESS = "key_ad_current_play_progress";

	public final static String KEY_AD_LOAD_TIME_CONSUMING = "key_ad_load_time_consuming";
	
	public final static String KEY_AD_PLAYED_TIME = "key_ad_played_time";

	public final static String KEY_AD_PARCELABLE_MAPMSG = "ad_parcelable_mapmsg";
	
	public final static String KEY_AD_ZONETYPE = "ad_zone_type";
	
	public final static String KEY_AD_VAST_PATH = "ad_vast_path";
	
	public final static String KEY_AD_INDEX = "ad_index";
	
	public final static String KEY_AD_PLAY_POSITION = "ad_play_position";
	
	public final static String KEY_AD_PLAYSTATE = "ad_play_state";
	
	public final static String KEY_AD_OIID = "ad_oiid";

	public final static String KEY_AD_IS_DEFAULT = "is_ad_default";

	public final static String KEY_AD_LIST = "ad_LIST";
	
	public final static String KEY_AD_DATE = "ad_date";

	/**
	 * ADZONE_TYPE ("adZoneType") and KEY_AD_ZONETYPE ("ad_zone_type") are different strings. Data
	 * written under one cannot be read with the other.
	 */
	public static final String ADZONE_TYPE = "adZoneType";
}
