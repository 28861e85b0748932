/*
 * Takes a device serial number typed by the user and posts it with the stored user's id to the
 * device-add URL. On a "0000" reply it opens DeviceInfoFragment with the returned eqId as its
 * argument. onCreateView runs initView, which finds views and wires the button, and then initData,
 * which builds the URL, user and HTTP helper; both finish before a click can reach doAdd. The
 * title view belongs to the host activity, so its text is set again at start, at resume and on
 * every visibility change.
 */
package com.meldavo.guoguo.fragment.devicemanage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.devicemanage.DeviceManageActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddFragment extends GuoBaseFragment implements
		View.OnClickListener {

	private EditText serialNumText;
	private User user;
	private Button okBtn;
	private String serialNum;
	private String eqId;
	private View view;
	private TextView titleView;
	/**
	 * Created in initData; it stays null until onCreateView has run.
	 */
	AbHttpUtil mAbHttpUtil = null;

	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.device_input, container, false);
		initView();
		initData();
		return view;
	}

	private void initData() {
		url = getString(R.string.baseUrl) + getString(R.string.url_device_add);
		user = (User) PreferencesUtils.getObject(getActivity(), "user");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
	}

	@Override
	protected void initView() {
		serialNumText = ((EditText) view.findViewById(R.id.serial_num));
		okBtn = (Button) view.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);

		// Looked up in the host activity's layout, not in this fragment's view.
		titleView = (TextView) this.getActivity().findViewById(
				R.id.include_title_head_title);
		titleView.setText(R.string.device_add);
	}

	@Override
	public void onStart() {
		titleView.setText(R.string.device_add);
		super.onStart();
	}

	@Override
	public void onResume() {
		titleView.setText(R.string.device_add);
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		titleView.setText(R.string.device_add);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			doAdd(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty input stops with a toast before any request, but whitespace-only input is sent. The
	 * button stays disabled while the request is out and is re-enabled in onSuccess, onFinish and
	 * onFailure.
	 */
	private void doAdd(final View v) {
		serialNum = serialNumText.getText().toString();
		if ("".equals(serialNum)) {
			ToastUtils.showMessage("请输入设备串号");
			return;
		}
		v.setEnabled(false);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", user.getUserId());
		params.put("serialNum", serialNum);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject dataJson = new JSONObject(content);
					String result = dataJson
							.getString("code");
					// Only "0000" moves on; any other code shows the server's msg and stays on
					// this screen.
					if ("0000".equals(result)) {
						eqId = dataJson
								.getString("eqId");
						DeviceInfoFragment fragment=new DeviceInfoFragment();
						Bundle bundle=new Bundle();
						bundle.putString("eqId", eqId);
						fragment.setArguments(bundle);
						// Opens the info screen for the new device and passes this fragment as the
						// one being left.
						gotoSubFrgament(fragment,DeviceAddFragment.this);
					} else {
						String msg = dataJson
								.getString("msg");
						ToastUtils.showMessage(msg);
					}
					v.setEnabled(true);
					v.setBackgroundResource(R.color.btn_ye);
				} catch (JSONException e) {
					ToastUtils.showMessage(e.getMessage());
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				v.setEnabled(true);
				v.setBackgroundResource(R.color.btn_ye);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				v.setEnabled(true);
				v.setBackgroundResource(R.color.btn_ye);
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}

	/**
	 * Switches the OK button between enabled with the btn_ye background and disabled with the gray
	 * background, depending on whether the text equals the empty string.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ("".equals(s)) {
				okBtn.setEnabled(false);
				okBtn.setBackgroundResource(R.color.gray);
			} else {
				okBtn.setEnabled(true);
				okBtn.setBackgroundResource(R.color.btn_ye);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
