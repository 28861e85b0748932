/*
 * Second step of password recovery: it shows a masked form of the phone number passed in the
 * intent, asks the server to send an SMS code, and runs a 60-second countdown on the code button.
 * It then posts the code and the MD5 hash of the new password. Submit runs check() first, which
 * stores the trimmed inputs in fields that setSubmit() then reads. On a 0000 reply it finishes
 * both this screen and the phone entry screen, which it reaches through that screen's static
 * instance. One Timer serves every countdown and is cancelled in onDestroy.
 */
package com.meldavo.guoguo.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.MD5Util;
import com.meldavo.guoguo.utils.ToastUtils;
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

/**
 * 找回密码
 *
 */
public class FindedPasswordActivity extends BaseFragmentActivity {
	@ViewInject(R.id.finded_password_back_layout)
	private LinearLayout backLayout;
	@ViewInject(R.id.finded_password_hint_layout)
	private LinearLayout hintLayout;
	@ViewInject(R.id.finded_password_hint_tv)
	private TextView hintTv;// 提示
	private boolean isHint = false;// 是否显示提示
	@ViewInject(R.id.finded_password_set_psd)
	private EditText psdEdt;
	@ViewInject(R.id.finded_password_code_btn)
	private Button codeBtn;
	@ViewInject(R.id.finded_password_code)
	private EditText codeEdt;
	@ViewInject(R.id.finded_password_submit)
	private Button submitBtn;
	private String mobile;// 获取传入手机号
	private String switchFlag;// 获取传入的标志
	private String psd;// 新密码字符串
	private String code;// 验证码字符串
	/**
	 * Current countdown task. The tick's runnable cancels itself through this field when time
	 * reaches zero, so it must be assigned before scheduling.
	 */
	TimerTask task;// 计时任务对象
	Bundle bundle = new Bundle();
	private String roleCode;
	/**
	 * Seconds left. clickCode resets it, and each tick decrements it on the UI thread.
	 */
	private int time = 60;// 存放时间count值
	/**
	 * One Timer is reused across countdowns. Between them only the task is cancelled, so the Timer
	 * can still take new tasks until clearTimer nulls it.
	 */
	private Timer timer = new Timer();// 定义计时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finded_password);
		ViewUtils.inject(this);
		// 获取传入手机号
		mobile = getIntent().getStringExtra("mobile");
		// 获取来源标志
		switchFlag = getIntent().getStringExtra("switchFlag");
		roleCode = getIntent().getStringExtra("roleCode");
		setUpView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清空计时器
		clearTimer();
	}

	/**
	 * 初始化UI
	 */
	private void setUpView() {
		isHint = true;
		// Keeps the first three characters and everything from index 7 on, so 13812345678 shows as
		// 138****5678. It needs at least seven characters, and it runs before the null check
		// below.
		String phoneNum = mobile.substring(0, 3) + "****"
				+ mobile.substring(7, mobile.length());
		hintTv.setText("点击获取验证码.系统会给你账号所绑定或注册的手机号" + phoneNum + "发送一条验证短信");
		if (mobile != null && !mobile.equals("")) {
			// Both watchers hide the hint as soon as either field begins to change.
			codeEdt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					isShowHit();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					isShowHit();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			psdEdt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					isShowHit();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					isShowHit();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			ToastUtils.showMessage("手机号为空");
		}
	}

	/**
	 * 返回键监听
	 */
	@OnClick(R.id.finded_password_back_layout)
	private void onBackClick(View v) {
		finish();
	}

	/**
	 * 获取验证码监听
	 */
	@OnClick(R.id.finded_password_code_btn)
	private void onCodeClick(View v) {
		clickCode();
	}

	/**
	 * 提交监听
	 */
	@OnClick(R.id.finded_password_submit)
	private void onSubmitClick(View v) {
		// check() also stores the trimmed code and password that setSubmit sends, so it has to run
		// first.
		if (check()) {
			setSubmit();
		}
	}

	/**
	 * 校验信息
	 */
	private boolean check() {
		boolean flag = true;
		psd = psdEdt.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		// Only the first empty value gets a toast, checked in the order code, password, phone.
		if (TextUtils.isEmpty(code)) {
			flag = false;
			ToastUtils.showMessage("验证码为空!");
		} else if (TextUtils.isEmpty(psd)) {
			flag = false;
			ToastUtils.showMessage("密码为空!");
		} else if (TextUtils.isEmpty(mobile)) {
			flag = false;
			ToastUtils.showMessage("手机号为空");
		}
		return flag;
	}

	/**
	 * 隐藏提示布局
	 */
	private void isShowHit() {
		// isHint is set in setUpView and never cleared, so every edit sets GONE again.
		if (isHint) {
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			hintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送验证码
	 */
	private void clickCode() {
		// Disabling the button stops a second countdown from starting while one runs. The tick at
		// zero enables it again.
		codeBtn.setEnabled(false);
		codeBtn.setBackgroundResource(R.drawable.btn_code_font_size);
		// 获取验证码接口
		codeData();
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Trace from time = 60: the first tick shows 60秒 at once, and later ticks
						// count down. The tick at 1 clears the text. The tick at 0 enables the
						// button and cancels only this task, leaving time at -1 until the next
						// click resets it.
						if (time <= 0) {
							codeBtn.setEnabled(true);
							codeBtn.setBackgroundResource(R.drawable.btn_code_conner);
							task.cancel();
						} else if (time > 0) {
							codeBtn.setText(time + "秒");
							if (time == 1) {
								codeBtn.setText("");
							}
							codeBtn.setTextColor(Color.rgb(125, 125, 125));
						}
						time--;// 减1操作
					}
				});
			}
		};
		// The reset comes before schedule with a zero delay, so the first tick reads 60 and not a
		// value left over from an earlier countdown.
		time = 60;// 重置倒计时秒数
		timer.schedule(task, 0, 1000);// 开始计时器
	}

	/**
	 * 发送验证码接口
	 */
	private void codeData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneno", mobile);
		
		// roleCode is sent only when it is present and non-empty, the same as in setSubmit.
		if (roleCode != null && !"".equals(roleCode)) {
			params.addBodyParameter("roleCode", roleCode);
		}

		String url = Constant.API_URL + "/rest/mobileregister/sendsmsforupdate";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Map<String, Object> resultMap = JSONUtil
								.getMapForJson(result);
						String code = String.valueOf(resultMap.get("code"));
						String msg = String.valueOf(resultMap.get("msg"));
						// 0000 means success. In that case nothing is shown and the countdown goes
						// on.
						if (!code.equals("0000")) {
							ToastUtils.showMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("Login:" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * 清空计时对象
	 */
	private void clearTimer() {
		// Called from onDestroy so that no later tick touches the button. The null checks make a
		// repeat call do nothing.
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
	 * 提交信息至服务器
	 */
	private void setSubmit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneno", mobile);
		// The password is sent only as its MD5 hash. code holds the value that check() trimmed.
		params.addBodyParameter("password", MD5Util.getMD5(psd));
		params.addBodyParameter("code", code);
		if (roleCode != null && !"".equals(roleCode)) {
			params.addBodyParameter("roleCode", roleCode);
		}
		String url = Constant.API_URL + "/rest/mobileregister/rePwd";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(result);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						if (code.equals("0000")) {
							ToastUtils.showMessage(R.string.modify_psd_successful);
							// 输入手机号页销毁
							if (ForgetPasswordActivity.instence != null) {
								ForgetPasswordActivity.instence.finish();
							}
							// 新密码页销毁
							finish();
						} else
							ToastUtils.showMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only exception code 0 gets the network toast. Other failures show
						// nothing.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						}
					}
				});
	}
}
