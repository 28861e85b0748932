package com.braroto.cmf.plugin;

import android.content.Context;

import java.io.File;

/**
 * <b>功能：</b>播放器插件的目录<br>
 */
public class PluginManager {
	private static final String LECPLAYER_DIR = "lecplayer";
	private static final String DMP_LOG_DIR = "dmp";

	/**
	 * 播放器崩溃日志（dump）目录
	 */
	public static String getLecPlayerDmpLogPath(Context context) {
		return new File(context.getDir(LECPLAYER_DIR, Context.MODE_PRIVATE), DMP_LOG_DIR).getAbsolutePath();
	}
}
