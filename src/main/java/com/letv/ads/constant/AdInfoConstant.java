/*
 * Integer codes for ad requests and results, grouped into nested interfaces: zone types, begin
 * policies, info-type bit flags, cue points, request kinds, bit rates, broadcast types, device
 * types and ark events. Values from different groups overlap, for example 5 is a PREROLL zone but
 * a POSTROLL cue point. So a value only means something together with its group.
 */
package com.letv.ads.constant;

public interface AdInfoConstant {

	/**
	 * Zone ids are not contiguous: 0 to 17 and 23 to 27 are listed first, then 20 to 22 appear
	 * further down.
	 */
	interface AdZoneType {

		public final static int SPLASH_SCREEN = 0;
		public final static int FOCUS = 1;
		public final static int BANNER = 2;
		public final static int ALERT = 3;
		public final static int KEYWORD = 4;
		public final static int PREROLL = 5;
		public final static int PAUSE = 6;
		public final static int OVERLAY = 7;
		public final static int FLOATBALL = 8;
		public final static int STANDARD = 9;
		public final static int TYPETITLE = 10;
		public final static int TEXTLINK = 11;
		public final static int PLAY_BANNER = 12;
		public final static int SPECIALPAGE = 13;
		public final static int MIDROLL = 14;
		public final static int ECOLOGY = 15;
		public final static int SHUTDOWN = 16;
		public final static int SCREENSAVER = 17;
		public final static int EXIT_APP = 23;
		public final static int CHANNEL_FEED = 24;
		public final static int BOOT = 25;
		public final static int BACKGROUNDWALL = 26;
		public final static int SCREENSHOWLOOP = 27;
		// 时间轴打点广告
		public final static int OVERLAY_CLOCK = 22;
		// vod 收费弹窗片外
		public final static int EXITVOD = 20;
		// vod 购买弹窗片头
		public final static int BUYWATCH = 21;
		/**
		 * -1 marks an unset zone. The values 18 and 19 have no constant in this group.
		 */
		public final static int AdZone_UNDEFINE = -1;
	}

	// 开始页投放策略
	interface BeginAdPolicy {

		/**
		 * Begin-page policies are numbered 1 to 3, with no 0.
		 */
		public final static int TV_SPLASH_SCREEN_PRE_LOAD_AD = 1;
		public final static int SPLASH_SCREEN_AD = 2;

		public final static int TV_POLLING_AD = 3;
	}

	interface AdInfoType {

		/**
		 * Each flag is a distinct bit (1, 2, 4, 8), so several fit in one int. For example,
		 * BASE_INFO | POLICY_INFO is 5, and (5 & POLICY_INFO) != 0 tests for one flag.
		 */
		public final static int BASE_INFO = 1 << 0;
		public final static int ADDITION_INFO = 1 << 1;
		public final static int POLICY_INFO = 1 << 2;
		public final static int VAST_PATH_INFO = 1 << 3;
	}

	/**
	 * Cue point numbers differ from the zone numbers: PREROLL is 2 here but 5 in AdZoneType.
	 */
	interface CuePointType {

		public final static int PAGE = 0;
		public final static int DRAWCURTAIN = 1;
		public final static int PREROLL = 2;
		public final static int STANDARD = 3;
		public final static int MIDROLL = 4;
		public final static int POSTROLL = 5;
		public final static int PAUSE = 6;
		public final static int OVERLAY = 7;
		public final static int SCREENSAVER = 8;
		public final static int BOOT = 9;
		public final static int SHUTDOWN = 10;
		public final static int BUYWATCH = 11;
	}

	interface AdReqType {

		public final static int PLAY_VOD = 0;
		public final static int PLAY_LIVE = 1;
		public final static int PLAY_LOOP = 2;
		public final static int PLAY_OFFLINE = 3;
	}

	interface AdBitRate {

		/**
		 * Rates run from LOW at 0 up to _4K at 7, and -1 means unknown.
		 */
		public final static int UNKNOWN = -1;
		public final static int LOW = 0;
		public final static int FLUENT = 1;
		public final static int STANDARD = 2;
		public final static int HIGH = 3;
		public final static int ULTRA_HIGH = 4;
		public final static int _1080P = 5;
		public final static int _2K = 6;
		public final static int _4K = 7;
	}

	interface TVBroadCastType {

		/**
		 * The value 1 has no constant here, and -1 is the default.
		 */
		public final static int CNTV = 0;
		public final static int CIBN = 2;
		public final static int WASU = 3;// 华数
		public final static int OVERSEA = 4;// 广告海外
		public final static int DEFAULT = -1;
	}

	interface DeviceType {

		/**
		 * The value 2 has no constant here.
		 */
		public final static int Android_PHONE = 0;
		public final static int Android_PAD = 1;
		public final static int TV_TV = 3;
		public final static int TV_BOX = 4;
	}

	interface ArkEventType {
		/**
		 * Both ark groups use -1 for an undefined value.
		 */
		public static final int IMPRESSION_SENT = 0;
		public static final int BOOT_ON = 1;

		public static final int UNDEFINE = -1;
	}

	interface ArkEventValue {
		public static final int START = 0;

		public static final int UNDEFINE = -1;
	}

}
