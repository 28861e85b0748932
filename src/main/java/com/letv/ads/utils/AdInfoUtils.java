package com.letv.ads.utils;

import android.util.SparseArray;

public class AdInfoUtils {
    private static SparseArray<String> arkMap = new SparseArray<String>();

    static {
        arkMap.put(0, "s");
        arkMap.put(1, "f");
        arkMap.put(2, "b");
        arkMap.put(3, "a");
        arkMap.put(4, "k");
        arkMap.put(16, "sd");
        arkMap.put(17, "ss");
        arkMap.put(25, "bt");
        arkMap.put(26, "w");
        arkMap.put(27, "sl");
        arkMap.put(23, "e");
    }

    /**
     * 按广告类型和广告位置取ark键，类型1、3优先
     */
    public static String getARKKey(int location, String category, int adType) {
        String arkKey = null;
        switch (adType) {
            case 1:
                arkKey = "c_l";
                break;
            case 3:
                arkKey = "c_offline";
                break;
            default:
                switch (location) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 12:
                    case 14:
                    case 15:
                    case 20:
                    case 21:
                        arkKey = "c_" + category;
                        break;
                    case 24:
                        arkKey = "c_h_" + category;
                        break;
                    default:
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
        switch (adtype) {
            case 5:
                ct = 2;
                break;
            case 6:
                ct = 6;
                break;
            case 7:
                ct = 7;
                break;
            case 9:
                ct = 3;
                break;
            case 14:
                ct = 4;
                break;
            case 16:
                ct = 10;
                break;
            case 17:
                ct = 8;
                break;
            case 21:
                ct = 11;
                break;
            case 25:
                ct = 9;
                break;
            default:
                break;
        }
        return ct;
    }

    public static boolean isInPlayerAd(int adtype) {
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
