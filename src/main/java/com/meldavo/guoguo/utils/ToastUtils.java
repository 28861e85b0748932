package com.meldavo.guoguo.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meldavo.guoguo.GGApplication;

/**
 * 提示信息：用应用的Context弹出Toast；在子线程中调用时转到主线程弹出
 */
public class ToastUtils {

	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(int msgResId) {
		showMessage(GGApplication.applicationContext.getString(msgResId));
	}

	public static void showMessage(final String msg, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showMessage(msg, duration);
				}
			});
			return;
		}
		Toast.makeText(GGApplication.applicationContext, msg, duration).show();
	}
}
