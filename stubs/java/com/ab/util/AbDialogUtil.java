/*
 * Replacement for AndBase's com.ab.util.AbDialogUtil (AndBase is served by no reachable registry),
 * written from the app's calls: shows a view in a dialog at a gravity, and removes a screen's dialog.
 */
package com.ab.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {

	/** 对话框 Fragment 的标签 */
	public static String dialogTag = "dialog";

	/** 每个界面当前显示的对话框 */
	private static final Map<Context, Dialog> dialogs = new WeakHashMap<Context, Dialog>();

	public static void showDialog(View view, int gravity) {
		Context context = view.getContext();
		removeDialog(context);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialogs.put(context, dialog);
	}

	public static void removeDialog(Context context) {
		Dialog dialog = dialogs.remove(context);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
