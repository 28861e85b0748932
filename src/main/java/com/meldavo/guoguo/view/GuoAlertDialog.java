package com.meldavo.guoguo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮，创建即显示
 */
public class GuoAlertDialog {
	private AlertDialog alertDialog;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	public GuoAlertDialog(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_guo_alert);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		positiveButton = (Button) window.findViewById(R.id.btn_ok);
		negativeButton = (Button) window.findViewById(R.id.btn_cancel);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}

	public boolean isShow() {
		return alertDialog.isShowing();
	}

	public void show() {
		alertDialog.show();
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
