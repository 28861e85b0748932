/*
 * Reads one query parameter from a URL string.
 */
package com.letv.ads.utils;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {
    public static String getQuery(String url, String key) {
		String result = null;
        try {
            // Returns null for an empty url, a missing key, or any parsing exception, e.g. from a
            // non-hierarchical URI.
            if (!TextUtils.isEmpty(url)) {
                result = Uri.parse(url).getQueryParameter(key);
            }
        } catch (Exception e) {
        }
        return result;
	}
}
