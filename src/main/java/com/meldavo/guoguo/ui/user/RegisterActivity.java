/*
 * Collects a phone number, an SMS verification code, a password, an optional extension code and a
 * parent or teacher role, then registers the account with the app server. The role radio group
 * listener writes userClass, which both the code request and the registration request send.
 * Clicking the code button validates the phone number, starts a 60-second countdown on the button
 * and posts the SMS request. Clicking register checks the network and the fields before posting
 * the registration. On a success code, the reply's userId and hxpassword feed a second account
 * creation with the chat SDK on a background thread, after which the activity finishes; onDestroy
 * cancels the countdown timer.
 */
package com.meldavo.guoguo.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.MD5Util;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.utils.ValidUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity  extends BaseFragmentActivity{
	@ViewInject(R.id.register_username)
	private EditText userEdt;
	@ViewInject(R.id.extendCode)
	private EditText extendCode;
	
	@ViewInject(R.id.register_code)		private EditText codeEdt;
	@ViewInject(R.id.register_code_btn)	private Button codeBtn;
	@ViewInject(R.id.register_btn)		private Button registerBtn;
	@ViewInject(R.id.register_password1)private EditText psd1Edt;
	@ViewInject(R.id.register_class_rg)	private RadioGroup radioGroup;
	@ViewInject(R.id.register_class_rb1)	private RadioButton classRb1;
	@ViewInject(R.id.register_class_rb2)private RadioButton classRb2;
	@ViewInject(R.id.register_back)		private ImageView backIv;
	
	
	
	//用户名和密码
	private String userName,password1,password2,nickName,userId,hxpassword,code,extendcode;
	/**
	 * Empty until the radio listener sets it to parent or teacher; check() rejects registration
	 * while it is empty, but getCodeData sends it as roleCode even when it is still empty.
	 */
	private String userClass = "";//家长、老师
	/**
	 * Read from the launching intent and passed on unchanged to LoginActivity after a successful
	 * registration.
	 */
	private String switchFlag ;
	/**
	 * Reused for the LoginActivity launch in httpRegister's success callback.
	 */
	Intent intent = new Intent();
	private TextView titleTv;
	@ViewInject(R.id.register_back_ll)	private LinearLayout backLayout;
	
	/**
	 * Seconds left in the code-button countdown; each timer tick decrements it, and clickCode
	 * resets it to 60 before scheduling.
	 */
	private int time=60;
	/**
	 * One Timer serves the whole activity; clearTimer cancels it and sets it to null.
	 */
	private Timer timer = new Timer();
	/**
	 * Kept so the task can cancel itself when time reaches 0, and so clearTimer can cancel it.
	 */
	TimerTask task;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must run after setContentView so the annotated view fields find their ids in the
		// inflated layout; initView uses radioGroup and would hit a null field otherwise.
		ViewUtils.inject(this);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its task no longer posts button updates after the activity is
		// destroyed.
		clearTimer();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		switchFlag=getIntent().getStringExtra("switchFlag");
		// The listener maps the checked button to the role string stored in userClass.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());	
	}



	

	/**
	 * 数据校验
	 * 
	 * @return
	 */
	private boolean check() {
		// Fields are checked in a fixed order (phone, code, password, password length, role) and
		// only the first failure's message is shown. The trimmed values are stored in the fields
		// that httpRegister reads, so check must run before httpRegister.
		boolean flag = true;
		userName = userEdt.getText().toString().trim();
		password1 = psd1Edt.getText().toString().trim();
		extendcode = extendCode.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
	    	ToastUtils.showMessage("\u7528\u6237\u540d\u4e3a\u7a7a!");
	    	flag = false;
	    }else if(TextUtils.isEmpty(code)){
	    	ToastUtils.showMessage("\u9a8c\u8bc1\u7801\u4e3a\u7a7a!");
	    	flag = false;
	    } 
		else if (TextUtils.isEmpty(password1)) {
	    	ToastUtils.showMessage("\u5bc6\u7801\u4e3a\u7a7a!");
	    	flag = false;
	    } else if (!(password1.length() >= 6 && password1.length() <= 16)) {
	    	ToastUtils.showMessage("\u8bf7\u8bbe\u7f6e6-16\u4f4d\u7684\u5bc6\u7801!");
	    	flag = false;
	    } else if(classRb1.isChecked() ||classRb2.isChecked()){
	    	if (TextUtils.isEmpty(userClass)) {
		    	ToastUtils.showMessage("\u8bf7\u9009\u62e9\u7528\u6237\u7c7b\u578b");
		    	flag = false;
		    }
	    } else {
	    	// Reached when neither role button is checked.
	    	ToastUtils.showMessage("\u8bf7\u9009\u62e9\u7528\u6237\u89d2\u8272!");
	    	flag = false;
	    }
		return flag;
	}

	/**
	 * 注册到环信IM服务器
	 */
	private void chatRegister() {
		// Runs only when the server reply carried both a chat user id and a chat password;
		// otherwise the activity just finishes.
		if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(hxpassword))) {
			// Account creation with the SDK blocks on the network, so it runs on a new thread and
			// every UI change is posted back with runOnUiThread.
			new Thread(new Runnable() {
		        public void run() {
		            try {
		                // 调用sdk注册方法
		                EMChatManager.getInstance().createAccountOnServer(userId, hxpassword);
		                runOnUiThread(new Runnable() {
		                    public void run() {
								if (!RegisterActivity.this.isFinishing()){
									
		                        }
		                        //保存用户名
		                       ChatHelper.getInstance().setCurrentUserName(userId);
								// On success the chat user name is recorded and the activity
								// finishes; LoginActivity was already started by the registration
								// callback.
								finish();
		                    }
		                });
		            } catch (final EaseMobException e) {
		                runOnUiThread(new Runnable() {
		                    public void run() {
		                    	if (!RegisterActivity.this.isFinishing()){
									stopProgressDialog();
								}
		                        // Each known SDK error code maps to a string-resource toast; any
		                        // other code is only logged, so the user sees no message for it.
		                        int errorCode=e.getErrorCode();
		                        if(errorCode==-1001){
		                        	ToastUtils.showMessage(R.string.network_anomalies);
		                        }else if(errorCode==-1015){
		                        	ToastUtils.showMessage(R.string.User_already_exists);
		                        }else if(errorCode==-1021){
		                        	ToastUtils.showMessage(R.string.registration_failed_without_permission);
		                        }else if(errorCode==-1025){
		                        	ToastUtils.showMessage(R.string.illegal_user_name);
		                        }else{
		                        	Log.e("RegisterActivity", "run:"+R.string.Registration_failed+e.getMessage());
		                        }
		                    }
		                });
		            }
		        }
		    }).start();
		}else{
			// There are no chat credentials to register with, so the activity leaves immediately.
			finish();
		}
	}
	
	/**
	 * 返回
	 * @param view
	 */
	@OnClick(R.id.register_back_ll)
	private void onClickBack(View view) {
		finish();
	}
	/**
	 * 用户注册接口
	 */
	private void httpRegister() {
		// Both the success and the failure callback close this dialog.
		startProgressDialog(getResources().getString(R.string.hint_regist_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneno", userName);
		// The password is sent as its MD5 digest, not as typed.
		params.addBodyParameter("password", MD5Util.getMD5(password1));
		params.addBodyParameter("recode", code);
		params.addBodyParameter("role", userClass);
		params.addBodyParameter("extendcode", extendcode);
		params.addBodyParameter("regProvince", PreferencesUtils.getString(RegisterActivity.this, "regProvince"));
		params.addBodyParameter("regCity", PreferencesUtils.getString(RegisterActivity.this, "regCity"));
		params.addBodyParameter("regDistrict", PreferencesUtils.getString(RegisterActivity.this, "regDistrict"));
		String url = Constant.API_URL + "/rest/mobileregister/register";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressDialog();
						String result = responseInfo.result;
						// The reply is parsed as a JSON object; code and msg pass through
						// String.valueOf, so a missing key becomes the text null and falls to the
						// else branch.
						Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
						String code = String.valueOf(resultMap.get("code"));
						String msg = String.valueOf(resultMap.get("msg"));
						// 0000 marks success; any other code shows the server message and keeps
						// the user on this screen.
						if (code.equals("0000")) {
							ToastUtils.showMessage(msg);
							//回到登录界面
							intent.putExtra("switchFlag", switchFlag);
							intent.setClass(RegisterActivity.this, LoginActivity.class);
							startActivity(intent);
							// Missing keys become empty strings, which chatRegister treats as
							// having no chat credentials.
							nickName = resultMap.get("nickName") != null?String.valueOf(resultMap.get("nickName")):"";
							userId = resultMap.get("userId") != null?String.valueOf(resultMap.get("userId")):"";
							hxpassword = resultMap.get("hxpassword") != null?String.valueOf(resultMap.get("hxpassword")):"";
							chatRegister();
							//限时活动：免费领取星座
							if (System.currentTimeMillis()/1000<1550160000L) {
								httpRegister_free();
							}
						}else{
							ToastUtils.showMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Exception code 0 is treated as no network; any other code gets the
						// no-data message.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
						stopProgressDialog();
					}
				});
	}
	
	/**
	 * 注册成功后 免费领取星座
	 */
	private void httpRegister_free() {
		// Posts the registered phone number with grade and level set to 0. A successful reply is
		// ignored, and only failures show a toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", userName);
		params.addBodyParameter("grade", "0");
		params.addBodyParameter("level", "0");
		String url = Constant.API_URL + "/rest/mobileggxz/free";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (error.getExceptionCode() == 0) {
					ToastUtils.showMessage(R.string.network_unavailable);
				} else {
					ToastUtils.showMessage(R.string.network_nodata);
				}
				stopProgressDialog();
			}
		});
	}
	
	
	
	/**
	 * 获取验证码
	 */
	private void getCodeData() {
		// Posts the phone number and the current role to the SMS endpoint. A reply code of 0000
		// does nothing further; any other code shows the server message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneno", userName);
		params.addBodyParameter("roleCode", userClass);
		String url = Constant.API_URL + "/rest/mobileregister/sendsms";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
						String code = String.valueOf(resultMap.get("code"));
						String msg = String.valueOf(resultMap.get("msg"));
						if (code.equals("0000")) {
							
						} else {
							ToastUtils.showMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
						stopProgressDialog();
					}
				});
	}
	
	/**
	 * 点击获取验证码后 60秒后才能再次点击
	 */
	private void clickCode(){
		//setEnabled设置为false，说明不可点击
		codeBtn.setEnabled(false);
		// The button is disabled and restyled before the request so further taps cannot start a
		// parallel countdown and SMS request.
		codeBtn.setBackgroundResource(R.drawable.btn_code_font_size);
		//执行获取验证码
		getCodeData();
		//去设置button的背景颜色啊等等
		task = new TimerTask() {
			// Runs on the timer thread, so the view updates are posted to the UI thread.
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Trace from 60: the first tick shows 60, the next 59, and so on; at 1 the
						// text is cleared, and on the tick where time is 0 the button is
						// re-enabled and the task cancels itself.
						if(time==0){
							codeBtn.setEnabled(true);	//可以点击
							codeBtn.setBackgroundResource(R.drawable.btn_code_conner);
							task.cancel();	//任务取消  停止执行run里面的方法
						}else if(time == 50){
							
						}else if(time>0){
							codeBtn.setText(time+"\u79d2");
							if (time == 1) {
								codeBtn.setText("");
							}
							codeBtn.setTextColor(Color.rgb(125, 125, 125)); 
						}
						time--;
					}
				 });
			  }
			 };
			// Reset before scheduling so a repeated click counts from 60 again; a delay of 0 runs
			// the first tick at once, then one tick per second.
			time=60;//将时间再次设置为60秒
			timer.schedule(task, 0,1000);//开始执行task里面的run中的方法
	}
	
	/**
	 * Both references are set to null after cancelling, so a second call does nothing.
	 */
	private void clearTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	/**
	 * 判断手机格式是否正确
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public boolean checkPhoneNumber(String phoneNumber) {
		// Format rules come from ValidUtils.isMobile; a toast is shown when it rejects the number,
		// and the method returns the same verdict.
		boolean flag = true;
	 	if(!ValidUtils.isMobile(phoneNumber)){
 			ToastUtils.showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			flag = false;
		}else{
			flag=true;
		}
		return flag;
	}

	
	/**
	 * 点击获取验证码
	 * @param view
	 */
	@OnClick(R.id.register_code_btn)
	public void onCodeClick(View view) {
		// Reads the phone field directly because check() does not run on this path.
		userName = userEdt.getText().toString().trim();
		if (checkPhoneNumber(userName)) {//验证输入的手机号码格式是否正确
			if(classRb1.isChecked()){
				//parent
			}
			if(classRb2.isChecked()){
				//teacher
			}
			// The role checks above do nothing, so the request goes out with whatever userClass
			// holds, possibly empty.
			clickCode();
		}
	}
	
	/**
	 * 注册按钮
	 * @param view
	 */
	@OnClick(R.id.register_btn)
	public void onRegisterClick(View view) {
		//1无网络
		//2数据校验
		//3向应用服务器注册用户，成功后继续将用户注册到环信IM服务器
		boolean isnotnet = NetworkUtils.printNetworkInfo(RegisterActivity.this);
		// The result of printNetworkInfo is used as a no-network flag: true shows a toast and
		// nothing is sent.
		if (isnotnet) {
			ToastUtils.showMessage("\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
		} else if (check()) {
			// check has just filled userName, password1, code and extendcode, which httpRegister
			// reads.
			httpRegister();
		}
	}
	
	/**
	 * Keeps userClass in step with the checked role button; a checkedId matching neither button
	 * leaves userClass unchanged.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//1.checkedId是被选中的RadioButton的id
			if (classRb1.getId() == checkedId) {
				userClass = "parent";
				 classRb1.setChecked(true);
			} else if (classRb2.getId() == checkedId) {
				userClass = "teacher";
				 classRb2.setChecked(true);
			}
		}
	}



}
