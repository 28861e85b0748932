/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the folders where chat files
 * are kept, under the device's external storage.
 */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	/** 图片目录 */
	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "easemob/image");
		dir.mkdirs();
		return dir;
	}
}
