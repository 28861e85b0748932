package com.ixdetec.baseframe.utils;

import android.util.Log;

/**
 * 调试日志
 */
public final class KJLoger {

    public static void debug(String msg) {
        Log.d("debug", msg);
    }
}
