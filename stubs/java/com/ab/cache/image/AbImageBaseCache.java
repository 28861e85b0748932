/*
 * Replacement for AndBase's com.ab.cache.image.AbImageBaseCache (AndBase is served by no reachable
 * registry), written from the app's calls: a memory cache of bitmaps by url.
 */
package com.ab.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageBaseCache {

	private static AbImageBaseCache instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized AbImageBaseCache getInstance() {
		if (instance == null) {
			instance = new AbImageBaseCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
