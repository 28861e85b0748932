package com.meldavo.guoguo.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.meldavo.guoguo.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_custom_progress);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.loading_msg)).setText(message);
	}
}
