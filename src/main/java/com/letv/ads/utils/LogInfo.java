/*
 * Routes plugin logging to logcat through two static log methods, one with the fixed tag ads and
 * one with a caller tag. A static switch turns logging on or off for every caller, and the fixed
 * DEBUG_LEVEL picks the Log priority for each message.
 */
package com.letv.ads.utils;

public class LogInfo {
    /**
     * On by default, so messages are written until setIsShowLog(false) is called.
     */
    private static boolean isShowLog = true;
    private final static int E = 4;// error
    private final static int W = 3;// warning
    private final static int V = 2;// verbose
    private final static int D = 1;// debug
    private final static int I = 0;// info
    //默认Error输出
    private final static int DEBUG_LEVEL = E;
    private static String TAG = "ads";

    /**
     * 设置日志是否用过logcat输出
     */
    public static void setIsShowLog(boolean isShowLog) {
        LogInfo.isShowLog = isShowLog;
    }

    /**
     * 日志是否以logcat输出
     */
    public static boolean isShowLog() {
        return isShowLog;
    }

    /**
     * 以logcat方式显示日志(使用默认的tag)
     */
    public static void log(String msg) {
        if (isShowLog) {
            switch (DEBUG_LEVEL) {
                case E:
                    android.util.Log.e(TAG, msg);
                    break;
                case W:
                    android.util.Log.w(TAG, msg);
                    break;
                case V:
                    android.util.Log.v(TAG, msg);
                    break;
                case D:
                    android.util.Log.d(TAG, msg);
                    break;
                case I:
                    android.util.Log.i(TAG, msg);
                    break;
                // Reached only if DEBUG_LEVEL holds a value other than 0 to 4.
                default:
                    android.util.Log.i(TAG, msg);
                    break;
            }
        }
    }

    /**
     * 以logcat方式显示日志
     */
    public static void log(String tag, String msg) {

        if (isShowLog) {
            switch (DEBUG_LEVEL) {
                case E:
                    android.util.Log.e(tag, msg);
                    break;
                case W:
                    android.util.Log.w(tag, msg);
                    break;
                case V:
                    android.util.Log.v(tag, msg);
                    break;
                case D:
                    android.util.Log.d(tag, msg);
                    break;
                case I:
                    android.util.Log.i(tag, msg);
                    break;
                default:
                    android.util.Log.i(tag, msg);
                    break;
            }
        }

    }

}
