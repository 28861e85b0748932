/*
 * Changes the logged-in user's mobile number in two steps: first request an SMS code for the new
 * number, then submit the number, the code and the user id. A successful code request starts a
 * one-second countdown on the code button. The countdown is driven by a shared Timer whose task
 * makes its UI changes through runOnUiThread. A successful update clears the saved preferences
 * around a region save, logs out of the chat service on a background thread, and opens
 * LoginActivity. Both request URLs are set in initData, so both requests depend on onCreate having
 * run.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.SaveRegionUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 *
 */
public class ModifyMobileActivity extends GuoBaseFragmentActivity implements View.OnClickListener {

	/*************基本控件*************/
	/** 确定按钮 */
	private Button okBtn;
	/** 更换手机号码 */
	private EditText mobileText;
	/** 标题控件 */
	private TextView titleView;
	/** 短信验证码输入框 **/
	private EditText smsText; 
	/** 返回按钮 */
	private Button backBtn;
	/** 获取短信验证码button **/
	private Button getPasswordCodeBtn;
	private String urlGetCode, urlUp;
	/**
	 * Seconds left on the code button; reset to 60 when each countdown starts and decremented once
	 * per tick.
	 */
	private int time = 60;
	/**
	 * One Timer serves the activity's whole lifetime; each countdown schedules a new task on it.
	 */
	private Timer timer = new Timer();
	TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_modify);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		mobileText = (EditText) findViewById(R.id.mobile_text);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("更换手机号");
		smsText = (EditText) findViewById(R.id.sms_text);
		getPasswordCodeBtn = (Button) findViewById(R.id.get_password_code_btn);
		getPasswordCodeBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		urlGetCode = getString(R.string.baseUrl) + getString(R.string.url_send_sms_forupdatemobile);
		urlUp = getString(R.string.baseUrl) + getString(R.string.url_update_mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			doUpdate();
			break;
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.get_password_code_btn:
			getUpdateCode();
			break;

		default:
			break;
		}
	}

	private void doUpdate() {
		// Only the SMS code field is checked for empty here; the number goes to the server as
		// typed.
		if ("".equals(smsText.getText().toString())) {
			ToastUtils.showMessage("验证码不能为空");
			return;
		}
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("phoneno", mobileText.getText().toString());
		requestParams.put("code", smsText.getText().toString());
		// user is inherited from the base activity; its id ties the change to the current account.
		requestParams.put("userId", user.getUserId());

		mAbHttpUtil.post(urlUp, requestParams, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						ToastUtils.showMessage("修改成功,请使用新手机号登陆");
						// 从环信账号注销
						SaveRegionUtil.getInstance().getRegion();
						PreferencesUtils.clear(ModifyMobileActivity.this);// 清除保存的账号信息
						SaveRegionUtil.getInstance().saveRegion();
						// The chat logout runs on its own thread, so LoginActivity opens without
						// waiting for it.
						isChatLogin();
						Intent intent = new Intent();
						intent.setClass(ModifyMobileActivity.this, LoginActivity.class);
						startActivity(intent);// 跳转到登录页面

				} else {
					ToastUtils.showMessage(msg);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());

			}

			@Override
			public void onFinish() {

			}

		});

	}

	/**
	 * 退出聊天
	 */
	private void isChatLogin() {
		// Runs off the UI thread because loading groups and conversations, and then sleeping,
		// would otherwise block the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ChatHelper.getInstance().isLoggedIn()) {
					long start = System.currentTimeMillis();
					// ** 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// Pads the total wait to about two seconds: if loading took 500 ms it sleeps
					// 1500 ms, and if it took 2000 ms or more it does not sleep.
					long costTime = System.currentTimeMillis() - start;
					// 等待sleeptime时长
					if (2000L - costTime > 0) {
						try {
							Thread.sleep(2000L - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// **环信登出
					logout();
					// **取消进度条
					stopProgressDialog();
				} else {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
					}
					// stopProgressDialog is called from this worker thread in both branches.
					stopProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 环信登出
	 */
	private void logout() {
		// Passes false as the first argument. Success needs no UI work, and an error shows a fixed
		// toast on the UI thread.
		ChatHelper.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showMessage("unbind devicetokens failed");
					}
				});
			}
		});

	}

	public void getUpdateCode() {
		if ("".equals(mobileText.getText().toString())) {
			ToastUtils.showMessage("手机号不能为空");
			return;
		}
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("phoneno", mobileText.getText().toString());
		// Sends the current user's roleCode along with the number.
		requestParams.put("roleCode", user.getRoleCode());

		mAbHttpUtil.post(urlGetCode, requestParams, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						// The countdown starts only on code "0000", but msg is toasted in every
						// parsed case.
						doUpdateCode();
					}
					ToastUtils.showMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());

			}

			@Override
			public void onFinish() {

			}

		});
	}

	private void doUpdateCode() {
		// Disabled so that no second code request can be sent until the countdown reaches zero.
		getPasswordCodeBtn.setEnabled(false);
		getPasswordCodeBtn.setBackgroundResource(R.drawable.btn_code_font_size);
		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Trace: ticks at 0 ms, 1 s, 2 s and so on show "60秒" down to "2秒". The
						// tick with time 1 clears the text, and the next tick, with time 0,
						// re-enables the button, restores its background and cancels the task,
						// about 60 seconds after the start.
						if (time == 0) {
							getPasswordCodeBtn.setEnabled(true);
							getPasswordCodeBtn.setBackgroundResource(R.drawable.btn_code_conner);
							task.cancel();
						} else if (time > 0) {
							getPasswordCodeBtn.setText(time + "秒");
							if (time == 1) {
								getPasswordCodeBtn.setText("");
							}
							getPasswordCodeBtn.setTextColor(Color.rgb(125, 125, 125));
						}
						// Decrements on the cancelling tick too, leaving time at -1 until the next
						// countdown resets it.
						time--;
					}
				});
			}
		};
		// Reset before scheduling, so a repeated request restarts from 60 rather than from the
		// leftover -1.
		time = 60;
		// A zero delay runs the first tick at once, and the task then repeats every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

}
