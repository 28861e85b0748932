package com.ixdetec.baseframe.utils;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public final class PreferenceHelper {

    public static void write(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
