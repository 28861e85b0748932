package com.lecloud.uploadservice.utils;

import android.util.Log;

import java.text.MessageFormat;

/**
 * 上传服务日志，消息中用 {0} {1} 占位
 * 
 */
public class UploaderLog {
    private static final String TAG = "UploadService";

    public static void d(String message, Object... args) {
        Log.d(TAG, MessageFormat.format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, MessageFormat.format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, MessageFormat.format(message, args));
    }

    public static void e(Throwable tr, String message, Object... args) {
        Log.e(TAG, MessageFormat.format(message, args), tr);
    }
}
