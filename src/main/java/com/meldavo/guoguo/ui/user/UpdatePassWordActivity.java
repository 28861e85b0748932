/*
 * Changes an existing user's password. The user id, role code and switchFlag come from the
 * launching intent, and one click handler routes taps to forgot-password navigation, back or the
 * update. The update requires all three fields to be filled, requires the new password and its
 * confirmation to be 6 to 16 characters and equal, then posts the old and new passwords as MD5
 * digests. A server code of 200 shows the message and finishes the activity; other codes show the
 * message and stay.
 */
package com.meldavo.guoguo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.MD5Util;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class UpdatePassWordActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView login_password_edt_old;
	private TextView login_password_edt_new;
	private TextView login_password_edt_new_conform;
	private TextView login_forget_password_tv;
	private Button update_btn;
	private LinearLayout back_ll;
	/**
	 * All three are read from intent extras in initData; userId is sent with the update, while
	 * switchFlag and roleCode are only forwarded to ForgetPasswordActivity.
	 */
	private String switchFlag;
	private String roleCode;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pass_word);
		// initData attaches listeners to the views found by initView, so the two calls must keep
		// this order.
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		login_password_edt_old = (TextView) findViewById(R.id.login_password_edt_old);
		login_password_edt_new = (TextView) findViewById(R.id.login_password_edt_new);
		login_password_edt_new_conform = (TextView) findViewById(R.id.login_password_edt_new_conform);
		login_forget_password_tv = (TextView) findViewById(R.id.login_forget_password_tv);
		update_btn = (Button) findViewById(R.id.update_btn);
		back_ll = (LinearLayout) findViewById(R.id.back_ll);
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initData() {
		switchFlag=getIntent().getStringExtra("switchFlag");
		roleCode=getIntent().getStringExtra("roleCode");
		userId=getIntent().getStringExtra("userId");
		//忘记密码点击事件
		login_forget_password_tv.setOnClickListener(this);
		update_btn.setOnClickListener(this);
		back_ll.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The same listener is registered on three views, so the view id decides the action.
		switch(v.getId()){
		case R.id.login_forget_password_tv://跳转到  忘记密码
			Intent intent=new Intent();
			intent.putExtra("switchFlag", switchFlag);
			intent.putExtra("roleCode", roleCode);
			intent.setClass(UpdatePassWordActivity.this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.back_ll: //返回
			finish();
			break;
		case R.id.update_btn:
			updatePassWord();
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * 修改密码 判断依据 长度6-16位  两次新密码一致
	 */
	private void updatePassWord(){
		// Passwords are not trimmed, so spaces count toward the length limits and the equality
		// check.
		String oldPsd = login_password_edt_old.getText().toString();
		String newPsd = login_password_edt_new.getText().toString();
		String conformPsd = login_password_edt_new_conform.getText().toString();
		
		//判断是否为空
		if (TextUtils.isEmpty(oldPsd) || TextUtils.isEmpty(newPsd) || TextUtils.isEmpty(conformPsd)) {
			ToastUtils.showMessage("\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		//判断长度问题
		if (newPsd.length() < 6 || newPsd.length() > 16 || conformPsd.length() < 6 || conformPsd.length() > 16) {
			ToastUtils.showMessage("\u65b0\u5bc6\u7801\u957f\u5ea6\u4e0d\u7b26\u5408\u8981\u6c42\uff0c\u91cd\u65b0\u8f93\u5165");
			return;
		}
		//判断两次新密码是否一致
		if (!TextUtils.equals(newPsd, conformPsd)) {
			ToastUtils.showMessage("\u65b0\u65e7\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u91cd\u65b0\u8f93\u5165");
			return  ;
		}
		//请求修改密码
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// Old and new passwords are sent as MD5 digests, the same form registration uses.
		params.addBodyParameter("oldpas", MD5Util.getMD5(oldPsd));
		params.addBodyParameter("newpas", MD5Util.getMD5(newPsd));
		// Both the success and the failure callback close this dialog.
		startProgressDialog("\u8bf7\u7a0d\u540e");
		String url = Constant.API_URL + "/rest/mobileklxz/updatepas";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

            @Override
            public void onStart() {}

            @Override
            public void onLoading(long total, long current, boolean isUploading) {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                stopProgressDialog();
                String result = responseInfo.result;
                Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
                String code = String.valueOf(resultMap.get("code"));
                String msg = String.valueOf(resultMap.get("msg"));
                // This endpoint signals success with 200, unlike the 0000 that registration uses.
                if (code.equals("200")) {
                	ToastUtils.showMessage(msg);
                	// Sets the new digest on the user object read from preferences under the key
                	// user.
                	User user = (User) PreferencesUtils.getObject(getApplicationContext(), "user");
                	user.setPassword(MD5Util.getMD5(newPsd));
                	finish();
                } else {
                	ToastUtils.showMessage(msg);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	// On failure only the dialog closes; no message is shown.
            	stopProgressDialog();
            }
        });
	}
}
