package com.meldavo.guoguo.ui.base;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;

/**
 * Activity 基类：进度圈、页面跳转、当前登录用户
 */
public class BaseActivity extends FragmentActivity {

	/** 当前登录用户，未登录为 null */
	protected User user;

	protected CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (User) PreferencesUtils.getObject(this, "user");
	}

	/**
	 * 显示进度圈
	 */
	protected void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 关闭进度圈
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (null != pBundle) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (null != pBundle) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
