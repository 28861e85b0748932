/*
 * Lets the user pick a start and end time of day for a device's muted period and posts it to the
 * server, either as a new entry or as an update of an existing one. The device and an optional
 * existing entry arrive as serializable intent extras read in initData. initData must run after
 * initView because it writes into the two time buttons. Each time button opens a bottom wheel
 * dialog seeded from its own label or the current clock, and doAdd later reads the chosen times
 * back from the button text. On a success reply the activity returns RESULT_OK to its caller, with
 * RESULT set to Add.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.MutedTimeModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MutedTimeAddActivity extends GuoBaseFragmentActivity implements View.OnClickListener {

	private Button backBtn;
	private Button okBtn;
	private Button btnStartTime, btnEndTime;
	private TextView titleView;
	/**
	 * Trimmed button labels captured when the user submits; they are sent as eqStarttime and
	 * eqEndtime.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Save endpoint, built in initData from the base URL and the muted-add path resources.
	 */
	private String url;
	/**
	 * Shared by both pickers: each click inflates a fresh dialog view and rebinds the two wheels,
	 * so these fields only hold the most recent picker.
	 */
	private View timeView;
	private AbWheelView mmWheelView;
	private AbWheelView HHWheelView;
	private DeviceModel deviceModel;
	/**
	 * Non-null only when an existing entry was passed in; its presence switches doAdd from create
	 * parameters to update parameters.
	 */
	private MutedTimeModel mutedTimeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muted_time_add);
		// initView runs first so that initData can fill the buttons it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		okBtn  =(Button)findViewById(R.id.okBtn);
		btnStartTime = (Button) findViewById(R.id.btn_start_time);
		btnEndTime = (Button) findViewById(R.id.btn_end_time);
		btnStartTime.setOnClickListener(this);
		btnEndTime.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("静音时段");
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// When editing, the stored start and end times replace the button labels, so the pickers
		// and doAdd start from them.
		mutedTimeModel = (MutedTimeModel) getIntent().getSerializableExtra("mutedTimeModel");
		if(mutedTimeModel != null){
			btnStartTime.setText(mutedTimeModel.getStartTime());
			btnEndTime.setText(mutedTimeModel.getEndTime());
		}
		url = getString(R.string.baseUrl) + getString(R.string.url_muted_add);
		deviceModel = (DeviceModel)getIntent().getSerializableExtra("deviceModel");
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			doAdd(v);
			break;
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.btn_start_time:
			initWheelStartTime();
			break;
		case R.id.btn_end_time:
			initWheelEndTime();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加
	 */

	private void doAdd(final View v) {

		// The times come from the button labels rather than from the wheels, so whatever the
		// picker last wrote to each button is what gets sent.
		startTime = btnStartTime.getText().toString().trim();
		endTime = btnEndTime.getText().toString().trim();
		// The label 选择时间 is treated as "no time chosen yet", and submission stops with a prompt.
		if ("选择时间".equals(startTime)) {
			ToastUtils.showMessage("请选择开始时间");
			return;
		} else if ("选择时间".equals(endTime)) {
			ToastUtils.showMessage("请选择结束时间");
			return;
		} else if (startTime.compareTo(endTime) >= 0) {
			ToastUtils.showMessage("开始时间不能大于或等于结束时间");
			return;
		}
		// Disabled so that repeated taps cannot send duplicate requests; onFinish and onFailure
		// turn it back on.
		v.setEnabled(false);
		/** 传递参数 */
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("createUser", user.getUserId());
		abRequestParams.put("eqStarttime", startTime);
		abRequestParams.put("eqEndtime", endTime);
		abRequestParams.put("eiImei", deviceModel.getEqId());
		// An update carries the existing status, updateUser and id; a new entry always starts with
		// usingState 1.
		if(mutedTimeModel != null){
			abRequestParams.put("usingState", mutedTimeModel.getStatus());
			abRequestParams.put("updateUser", user.getUserId());
			abRequestParams.put("id", mutedTimeModel.getId());
		}else {
			abRequestParams.put("usingState", "1");
		}
		/** 开始提交 */
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject dataJson = new JSONObject(content);
					String msg = dataJson.getString("msg");
					String result = dataJson.getString("result");
					if ("success".equals(result)) {
						Intent intent = new Intent();
						// Callers can check this extra together with RESULT_OK to decide whether
						// to reload their list.
						intent.putExtra("RESULT","Add");
						setResult(RESULT_OK,intent);
						finish();
					} else {
						// On a non-success result the server's message is shown and the screen
						// stays open for another try.
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the progress dialog is still closed in
					// onFinish.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				startProgressDialog("正在加载");
			}

			@Override
			public void onFinish() {
				v.setEnabled(true);
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				stopProgressDialog();
				v.setEnabled(true);
				ToastUtils.showMessage(error.getMessage());
			}
		});

	}

	// TextWatcher，文本监听，用来检测edit text输入框内容的改变
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 未选择时间的时候，按钮是灰色的，不可用
			if ("选择时间".equals(btnStartTime.getText().toString()) || "选择时间".equals(btnEndTime.getText().toString())) {
				// The OK button stays disabled and gray until neither button still shows the 选择时间
				// label.
				okBtn.setEnabled(false);
				okBtn.setBackgroundResource(R.color.gray);

			} else {
				okBtn.setEnabled(true);
				okBtn.setBackgroundResource(R.color.btn_ye);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initWheelStartTime() {

		// A new dialog view is inflated on every tap, so no state is carried over from an earlier
		// picker.
		timeView = getLayoutInflater().inflate(R.layout.choose_two, null);
		HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
		mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);
		// The wheels start at the current hour and minute unless the button already holds a time.
		final Calendar calendar = Calendar.getInstance();
		int MINUTE = calendar.get(Calendar.MINUTE);
		int HOURS = calendar.get(Calendar.HOUR_OF_DAY);
		// A chosen label is split on the colon, e.g. "07:45" gives HOURS 7 and MINUTE 45.
		if (!"选择时间".equals(btnStartTime.getText().toString().trim())) {
			String endTime[] = btnStartTime.getText().toString().trim().split(":");
			MINUTE = Integer.parseInt(endTime[1]);
			HOURS = Integer.parseInt(endTime[0]);
		}
		// The start button is passed as the target, and the wheels are seeded with the values
		// computed above.
		DateWheelUtil.initWheelTimePicker2(this, btnStartTime, HHWheelView, mmWheelView, okBtn, cancelBtn, HOURS, MINUTE, false);
		AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
	}

	private void initWheelEndTime() {

		// Same as initWheelStartTime, but it reads from and targets the end button.
		timeView = getLayoutInflater().inflate(R.layout.choose_two, null);
		HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
		mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);
		final Calendar calendar = Calendar.getInstance();
		int MINUTE = calendar.get(Calendar.MINUTE);
		int HOURS = calendar.get(Calendar.HOUR_OF_DAY);
		if (!"选择时间".equals(btnEndTime.getText().toString().trim())) {
			String endTime[] = btnEndTime.getText().toString().trim().split(":");
			MINUTE = Integer.parseInt(endTime[1]);
			HOURS = Integer.parseInt(endTime[0]);
		}
		DateWheelUtil.initWheelTimePicker2(this, btnEndTime, HHWheelView, mmWheelView, okBtn, cancelBtn, HOURS, MINUTE, false);
		AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
	}

}
