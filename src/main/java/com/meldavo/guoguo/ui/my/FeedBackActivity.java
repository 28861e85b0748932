/*
 * Collects free-text feedback and posts it, with the app version and the client name, to the
 * feedback endpoint. initData sets the URL and the HTTP helper that saveFeedbackInfo uses, and
 * onCreate runs it before any click can arrive. A submit click checks connectivity, trims and
 * validates the text, then shows a progress dialog while the request runs. Success shows the
 * server message and closes the screen; any other code shows the message and stays.
 */
package com.meldavo.guoguo.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.EmojiTextWatcher;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.utils.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/** 标题栏 */
	private LinearLayout backLayout;
	private TextView titleTv;
	/** 提交按钮 */
	private Button submitBtn;
	/** 反馈信息输入框 */
	private EditText feedBackEdt;
	/** 反馈信息 */
	private String feedBack;
	/************* http请求 **************/
	private AbHttpUtil mAbHttpUtil = null;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initData();
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		titleTv.setText("意见反馈");
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		feedBackEdt = (EditText) findViewById(R.id.feed_back_edt);
		feedBackEdt.addTextChangedListener(new EmojiTextWatcher(this, feedBackEdt));
	}

	private void initData() {
		url = getString(R.string.baseUrl) + getString(R.string.url_feedback_info);
		// Must be set before saveFeedbackInfo runs; clicks can only arrive after onCreate has
		// called this method.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Both checks must pass; otherwise the network-unavailable text is shown and nothing
			// is sent.
			if (NetworkUtils.isConnected(this) && NetworkUtils.isAvailable(this)) {
				// Trimmed so that input made only of spaces counts as empty: "   " becomes "" and
				// triggers the empty-feedback message.
				feedBack = feedBackEdt.getText().toString().trim();
				if (TextUtils.isEmpty(feedBack)) {
					ToastUtils.showMessage("反馈信息为空");
				} else {
					saveFeedbackInfo();
				}
			}else{
				ToastUtils.showMessage(getString(R.string.network_unavailable));
			}
			break;
		case R.id.include_common_title_layout:
			// After finish(), control falls into default and breaks, so a tap on the title bar
			// just closes the screen.
			finish();
		default:
			break;
		}
	}

	private void saveFeedbackInfo() {
		// The dialog is closed in onSuccess after the reply is handled, and in onFailure.
		startProgressDialog(getString(R.string.hint_submiting));
		String version = VersionUtils.getVersion(this);
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("newsVersion", version);
		abRequestParams.put("newsClient", "Android");
		abRequestParams.put("newsContent", feedBack);
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					// "0000" is the success code. msg is shown in either case, and only success
					// closes the screen.
					if ("0000".equals(code)) {
						ToastUtils.showMessage(msg);
						finish();
					} else {
						ToastUtils.showMessage(msg);
					}
					stopProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
				stopProgressDialog();
			}

			@Override
			public void onFinish() {

			}
		});
	}
}
