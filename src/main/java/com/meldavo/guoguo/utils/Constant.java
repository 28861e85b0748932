/*
 * Central holder of app-wide strings: broadcast action names, server base addresses, a local image
 * directory and chat list keys, plus whatever EaseConstant provides through inheritance. Many
 * fields are not final, so any code can reassign them at runtime. The three Fragment fields act as
 * navigation state shared across screens.
 */
package com.meldavo.guoguo.utils;

import android.support.v4.app.Fragment;

import com.easemob.chat.utils.EaseConstant;

public class Constant extends EaseConstant {
    public static String CON_ACTION = "android.intent.CONNECT_WIFI";
    public static String ACTION_UPDATE_PHOTO = "android.intent.UPDATE_PHOTO";
    public static String ACTION_UPDATE_DEVICE_PHOTO = "android.intent.UPDATE_DEVICE_PHOTO";

    public static String ACTION_UPDATE_CLASS = "android.intent.UPDATE_CLASS";
    public static String ACTION_MOVEALL_MYRECIVER="android.intent.MOVEALL_MYRECIVER";
    public static String ACTION_UPDATE_ORDER = "android.intent.UPDATE_ORDER";
    public static String ACTION_UPDATE_TEACHER_NUM="android.intent.UPDATE_TEACHER_NUM";
    public static String ACTION_UPDATE_PARENT_NUM="android.intent.UPDATE_PARENT_NUM";
    public static String ACTION_UPDATE_HELP_NUM="android.intent.UPDATE_HELP_NUM";
    public static String ACTION_UPDATE_TEACHER = "android.intent.UPDATE_TEACHER";
    public static String ACTION_UPDATE_PARENT = "android.intent.UPDATE_PARENT";
    public static String ACTION_UPDATE_HELP = "android.intent.UPDATE_HELP";
    public static String ACTION_RETURN_CLASS = "android.intent.UPDATE_RETURN_CLASS";
    /**
     * Unlike the other intent actions above, this one is final and cannot be reassigned at
     * runtime.
     */
    public static final String ACTION_NAV_POINT = "com.meldavo.guoguo.service.MapGetNavService";
    /**
     * These static references keep their fragments reachable until they are overwritten, and they
     * start null, so readers must check them before use.
     */
    public static Fragment homeSelectFragment = null;
    public static Fragment currFragment = null;
    public static Fragment backFragment = null;

    public static String ACTION_SELECT_CLASS = "com.meldavo.guoguo.SELECT_CLASS";
    public static String ACTION_FROM_MSG_COUNT = "com.meldavo.guoguo.FROM_MSG_COUNT";
    public static String ACTION_UPDATE_REMARK = "com.meldavo.guoguo.UPDATE_REMARK";
    public static String ACTION_CLASS_DATAREFRESH = "com.meldavo.guoguo.CLASS_DATAREFRESH";
    public static String ACTION_CAMPUS_DATAREFRESH = "com.meldavo.guoguo.CAMPUS_DATAREFRESH";
    /**
     * IMAGE_URL and IMAGE_URL2 hold the same value, and both end with '/', so relative paths are
     * appended without adding a separator.
     */
    public static String IMAGE_URL = "http://download.schoolapp.example/";
    public static String IMAGE_URL2 = "http://download.schoolapp.example/";

    public static String IMAGE_KLXZ_URL = "http://203.0.113.10/jfx-web";
    public static String VIDEO_KLXZ_URL = "";
    /**
     * API_URL has no trailing slash and API_URL2 has one, so callers must add or omit '/' to match
     * whichever one they concatenate with.
     */
    public static String API_URL = "http://apps.schoolapp.example";
    public static String API_URL2 = "http://apps.schoolapp.example/";

    public static String ACTION_UPDATE_ORDER_PAY_STATE = "android.intent.UPDATE_ORDER_PAY_STATE";
    /**
     * Absolute path inside the app's private data directory, ending with '/' so that file names
     * can be appended directly.
     */
    public static final String IMAGE_PATH = "/data/data/com.meldavo.guoguo/image/";
    // 拍照的requestCode
    public static final int PHOTO_TAP_CODE = 101;

    /*
    * 账号已经被移除
    * */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /*
    * 账号在其他设备登陆
    * */
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String CONTACT_CHANGER = "contact_changed";

    public static final String CHAT_ROBOT = "item_robots";

    // group changed action
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROOM = "item_chatroom";
}
