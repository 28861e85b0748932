/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: the app only creates one
 * (BitmapHelp) and calls none of its members; its images go through Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
