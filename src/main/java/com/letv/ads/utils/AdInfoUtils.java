/*
 * Maps ad zone and request types to the short keys and cue-point codes used in ad requests.
 * getARKKey picks a key from the request type first, then the zone, then a static zone-to-letter
 * table. getAdRequestCt converts a zone to a cue-point value, and isInPlayerAd tests a type number
 * against a fixed set of six values.
 */
package com.letv.ads.utils;

import android.util.SparseArray;

import com.letv.ads.constant.AdInfoConstant.AdReqType;
import com.letv.ads.constant.AdInfoConstant.AdZoneType;
import com.letv.ads.constant.AdInfoConstant.CuePointType;

public class AdInfoUtils {
    /**
     * Filled once in the static block; holds keys for the zones that getARKKey's inner switch does
     * not handle itself.
     */
    private static SparseArray<String> arkMap = new SparseArray<String>();

    static {
        arkMap.put(AdZoneType.SPLASH_SCREEN, "s");
        arkMap.put(AdZoneType.FOCUS, "f");
        arkMap.put(AdZoneType.BANNER, "b");
        arkMap.put(AdZoneType.ALERT, "a");
        arkMap.put(AdZoneType.KEYWORD, "k");
        arkMap.put(AdZoneType.SHUTDOWN, "sd");
        arkMap.put(AdZoneType.SCREENSAVER, "ss");
        arkMap.put(AdZoneType.BOOT, "bt");
        arkMap.put(AdZoneType.BACKGROUNDWALL, "w");
        arkMap.put(AdZoneType.SCREENSHOWLOOP, "sl");
        arkMap.put(AdZoneType.EXIT_APP, "e");
    }

    /**
     * 按广告类型和广告位置取ark键，类型1、3优先
     */
    public static String getARKKey(int location, String category, int adType) {
        String arkKey = null;
        // Live and offline requests get fixed keys whatever the location and category, e.g.
        // PLAY_LIVE gives c_l. Every other type falls through to the location switch.
        switch (adType) {
            case AdReqType.PLAY_LIVE:
                arkKey = "c_l";
                break;
            case AdReqType.PLAY_OFFLINE:
                arkKey = "c_offline";
                break;
            default:
                switch (location) {
                    case AdZoneType.PREROLL:
                    case AdZoneType.PAUSE:
                    case AdZoneType.OVERLAY:
                    case AdZoneType.STANDARD:
                    case AdZoneType.PLAY_BANNER:
                    case AdZoneType.MIDROLL:
                    case AdZoneType.ECOLOGY:
                    case AdZoneType.EXITVOD:
                    case AdZoneType.BUYWATCH:
                        // The category is concatenated as is: location PREROLL with category 5
                        // gives c_5, and a null category gives c_null.
                        arkKey = "c_" + category;
                        break;
                    case AdZoneType.CHANNEL_FEED:
                        arkKey = "c_h_" + category;
                        break;
                    default:
                        // A zone missing from arkMap makes SparseArray.get return null, so the
                        // method itself returns null.
                        arkKey = arkMap.get(location);
                        break;
                }
                break;
        }
        return arkKey;
    }

    // 广告类型映射为请求的ct值，未知类型为0
    public static int getAdRequestCt(int adtype) {
        int ct = 0;
        // Zones that getARKKey handles but that are not listed here, such as PLAY_BANNER or
        // CHANNEL_FEED, still give 0.
        switch (adtype) {
            case AdZoneType.PREROLL:
                ct = CuePointType.PREROLL;
                break;
            case AdZoneType.PAUSE:
                ct = CuePointType.PAUSE;
                break;
            case AdZoneType.OVERLAY:
                ct = CuePointType.OVERLAY;
                break;
            case AdZoneType.STANDARD:
                ct = CuePointType.STANDARD;
                break;
            case AdZoneType.MIDROLL:
                ct = CuePointType.MIDROLL;
                break;
            case AdZoneType.SHUTDOWN:
                ct = CuePointType.SHUTDOWN;
                break;
            case AdZoneType.SCREENSAVER:
                ct = CuePointType.SCREENSAVER;
                break;
            case AdZoneType.BUYWATCH:
                ct = CuePointType.BUYWATCH;
                break;
            case AdZoneType.BOOT:
                ct = CuePointType.BOOT;
                break;
            default:
                break;
        }
        return ct;
    }

    public static boolean isInPlayerAd(int adtype) {
        // True only for the six listed values; any other value, including negatives, gives false.
        if (adtype == 2
                || adtype == 6
                || adtype == 7
                || adtype == 3
                || adtype == 4
                || adtype == 5
                )
            return true;
        else
            return false;
    }
}
