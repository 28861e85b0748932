/*
 * First step of password recovery: it reads a phone number, checks it with ValidUtils.isMobile,
 * and opens FindedPasswordActivity with the number plus the switchFlag and roleCode from its own
 * intent. When switchFlag is "my", the title becomes 修改密码, and if a saved user exists the number
 * must match that user's mobile. The static instance lets the next screen finish this one after a
 * successful reset.
 */
package com.meldavo.guoguo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.utils.ValidUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseFragmentActivity {
	@ViewInject(R.id.forget_password_back_iv)
	private ImageView backIv;
	@ViewInject(R.id.forget_password_username)
	private EditText mobileEdt;
	@ViewInject(R.id.forget_password_btn)
	private Button forgetBtn;
	private String mobile;// 手机号字符串
	private String switchFlag;// 获取传入的标志
	private User user;
	private TextView titleView;	
	/**
	 * Set in onCreate and not cleared here. FindedPasswordActivity reads it to finish this screen.
	 */
	public static ForgetPasswordActivity instence;
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	private String roleCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
		instence = this;
		// 获取来源标志
		switchFlag = getIntent().getStringExtra("switchFlag");
		roleCode = getIntent().getStringExtra("roleCode");
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		// May be null, and then the match check below is skipped.
		user = (User) PreferencesUtils.getObject(this, "user");
		if("my".equals(switchFlag)){
			titleView.setText("修改密码");
		}
	}

	/**
	 * 返回键监听
	 */
	@OnClick(R.id.forget_password_back_iv)
	private void onBackClick(View v) {
		finish();
	}

	/**
	 * 下一步监听
	 */
	@OnClick(R.id.forget_password_btn)
	private void onForgetPasswordClick(View v) {
		mobile = mobileEdt.getText().toString().trim();

		if (checkPhoneNumber(mobile)) {
			// The match is required only in the "my" flow when a saved user exists. Otherwise any
			// valid number goes on.
			if(user!=null && "my".equals(switchFlag) && !mobile.equals(user.getMobile())){
				ToastUtils.showMessage("与用户手机号不符");
			}else{
				// The same Intent field is reused on every click, so each click overwrites the
				// extras.
				intent.putExtra("mobile", mobile);
				intent.putExtra("switchFlag", switchFlag);
				intent.putExtra("roleCode", roleCode);
				intent.setClass(this, FindedPasswordActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 验证手机号是否正确
	 */
	public boolean checkPhoneNumber(String phoneNumber) {
		boolean flag = true;
		if (!ValidUtils.isMobile(phoneNumber)) {
			ToastUtils.showMessage("请输入正确的手机号");
			flag = false;
		}
		return flag;
	}
}
