package com.meldavo.guoguo;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.easemob.chat.ChatHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.meldavo.guoguo.model.SortModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 果果 Application：全局的网络请求、地区数据库、图片加载和环信初始化
 */
public class GGApplication extends Application {

	/** 地区数据库（表 City），随应用在 assets 中发布 */
	private static final String DB_NAME = "guoguo.db";

	public static Context applicationContext;
	public static int SCREEN_WIDTH;
	/** 城市列表缓存（CityListActivity） */
	public static List<SortModel> sourceDateList;
	public static List<SortModel> searchSourceList;
	/** 习字用的楷体字体（assets/font_lang.ttf） */
	public static Typeface typeFace_gb2312;
	/** 当前用户的环信昵称 */
	public static String currentUserNick = "";

	private static HttpUtils httpUtils;
	private static DbUtils dbUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		typeFace_gb2312 = Typeface.createFromAsset(getAssets(), "font_lang.ttf");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ChatHelper.getInstance().init(this);
	}

	public static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public static synchronized DbUtils getDbUtils() {
		if (dbUtils == null) {
			File db = applicationContext.getDatabasePath(DB_NAME);
			if (!db.exists()) {
				copyAsset(DB_NAME, db);
			}
			dbUtils = DbUtils.create(applicationContext, DB_NAME);
		}
		return dbUtils;
	}

	private static void copyAsset(String name, File to) {
		to.getParentFile().mkdirs();
		try {
			InputStream in = applicationContext.getAssets().open(name);
			FileOutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
