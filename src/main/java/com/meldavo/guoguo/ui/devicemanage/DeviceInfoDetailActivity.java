/*
 * Lets the user view and edit one device wearer's profile. On creation it posts the wearer's useId
 * to the detail URL and fills the text boxes and buttons from the reply. Sex, birthday and school
 * times are chosen through bottom-dialog wheel pickers, and a gallery photo is scaled, saved under
 * a fixed name and remembered in uploadPath. doSubmit reads all the views back, posts them with
 * the photo file to the update URL, and on a "0000" reply broadcasts the new photo and nickname
 * and closes.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbImageUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoDetailActivity extends GuoBaseFragmentActivity
		implements View.OnClickListener {
	private String nickName;
	private String weight;
	private String hight;
	private String schoolName;
	private String className;
	/**
	 * Set only inside doSubmit, and only when the birthday text parses as a date.
	 */
	private String age;
	private Button backBtn;
	private TextView titleView;
	private ImageView devicePhoto;
	private EditText nickNameText;
	private EditText weightText;
	private EditText hightText;
	private EditText schoolNameText;
	private EditText classNameText;
	private Button btnSave;
	private Button btnBirthday;
	private Button btnSex;
	private Button btnSchoolTime;
	private Button btnSchoolLeaveTime;
	private Bitmap photobitmap;
	private AbImageLoader abImageLoader;
	private DeviceModel deviceModel;
	private String url;
	private String urlUpdate;
	private View sexView;
	private View ymdView;
	private View timeView;
	private AbWheelView sexWheelView;
	private AbWheelView yearWheelView;
	private AbWheelView monthWheelView;
	private AbWheelView dayWheelView;
	private AbWheelView HHWheelView;
	private AbWheelView mmWheelView;
	/**
	 * Device id from the passed-in DeviceModel, sent as eqId with every update.
	 */
	private String eqId;
	Intent intent;
	/**
	 * Request code handed to getImageFromPhoto and matched again in onActivityResult.
	 */
	private final int REQUE_CODE_PHOTO = 1000;
	/**
	 * A fixed name, so each new pick replaces the same file rather than adding files.
	 */
	private final String devicePhotoPath = "DevicePhoto.jpg";
	/**
	 * Stays empty until a photo is picked here; while empty, doSubmit sends an empty "photo" value
	 * instead of a file.
	 */
	private String uploadPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info_detail);
		// 创建ImageLoader对象
		abImageLoader = AbImageLoader.getInstance(this);
		// 设置加载失败时显示的图片
		abImageLoader.setErrorImage(R.mipmap.device_default_photo);
		// initView must run first because doGetDetail's callback writes into the views it looks
		// up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		devicePhoto = (ImageView) findViewById(R.id.device_photo);
		devicePhoto.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		nickNameText = (EditText) findViewById(R.id.nick_name);
		weightText = (EditText) findViewById(R.id.weight);
		schoolNameText = (EditText) findViewById(R.id.school);
		classNameText = (EditText) findViewById(R.id.classes);
		hightText = (EditText) findViewById(R.id.height);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnBirthday = (Button) findViewById(R.id.birthday);
		btnSex = (Button) findViewById(R.id.sex);
		btnSex.setOnClickListener(this);
		btnSave.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("编辑设备信息");
		btnSchoolTime = (Button) findViewById(R.id.btn_school_time);
		btnSchoolLeaveTime = (Button) findViewById(R.id.btn_school_leave_time);
		btnSchoolLeaveTime.setOnClickListener(this);
		btnSchoolTime.setOnClickListener(this);
		btnBirthday.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The launching intent must carry a DeviceModel under the key "deviceModel"; its useId and
		// eqId are read straight away.
		deviceModel = (DeviceModel) getIntent().getSerializableExtra(
				"deviceModel");
		eqId = deviceModel.getEqId();
		url = getString(R.string.baseUrl)
				+ getString(R.string.url_device_info_detail);
		urlUpdate = getString(R.string.baseUrl)
				+ getString(R.string.url_update_equser);
		doGetDetail();
	}

	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	private void setImage(Bitmap bitmap, String fileName) {
		photobitmap = bitmap;
		devicePhoto.setImageBitmap(photobitmap);
		uploadPath = fileName;

	}

	/**
	 * Turns a missing JSON value into "" so optional fields show blank instead of the text "null".
	 */
	private String textOf(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The reply's "result" is itself a JSON string, parsed again into a map; only code "0000"
	 * fills the views, and other codes change nothing on screen.
	 */
	private void doGetDetail() {
		final AbRequestParams params = new AbRequestParams();
		params.put("useId", deviceModel.getUseId());
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject dataJson = new JSONObject(content);
					String result = dataJson.getString("result");
					String code = dataJson.getString("code");
					if ("0000".equals(code)) {
						Map<String, Object> map = JSONUtil
								.getMapForJson(result);
						nickNameText.setText(map.get("nickname").toString());
						btnSex.setText(map.get("userSex").toString());
						weightText.setText(textOf(map.get("userWeight")));
						hightText.setText(textOf(map.get("userHight")));
						// The birthday button is only overwritten when the server has a value, so
						// otherwise it keeps its layout text.
						if (map.get("userBirth") != null) {
							btnBirthday
									.setText(map.get("userBirth").toString());
						}
						schoolNameText
								.setText(textOf(map.get("userSchool")));
						classNameText.setText(textOf(map.get("userClass")));
						btnSchoolTime.setText(textOf(map.get("startTime")));
						btnSchoolLeaveTime.setText(textOf(map.get("endTime")));
						// The image URL is Constant.IMAGE_URL2 plus the stored name; if loading
						// fails, the error image set in onCreate is shown.
						if (map.get("userPic") != null) {
							abImageLoader.display(devicePhoto, Constant.IMAGE_URL2
									+ map.get("userPic").toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// 开启加载对话框
				startProgressDialog("正在加载");
			}

			@Override
			public void onFinish() {
				// 关闭进度框
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The progress dialog is stopped here as well as in onFinish, then the error
				// message is toasted.
				stopProgressDialog();
				ToastUtils.showMessage(error.getMessage());
			}

		});
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_school_time:
			initWheelSchoolTime();
			break;
		case R.id.include_title_head_back:
			this.onBackPressed();
			break;
		case R.id.device_photo:
			getImageFromPhoto(this, REQUE_CODE_PHOTO);
			break;
		case R.id.btn_save:
			doSubmit();
			break;
		case R.id.sex:
			initWheelSex();
			break;
		case R.id.birthday:
			initWheelBirthday();
			break;
		case R.id.btn_school_leave_time:
			initWheelSchoolLeaveTime();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交设备信息
	 */
	private void doSubmit() {
		// Kept in fields rather than locals so the success callback can still send nickName after
		// the request returns.
		nickName = nickNameText.getText().toString();
		weight = weightText.getText().toString();
		hight = hightText.getText().toString();
		schoolName = schoolNameText.getText().toString();
		className = classNameText.getText().toString();

		// 访问网络请求参数
		RequestParams params = new RequestParams();
		// Nickname and sex must be non-blank; otherwise a toast is shown and nothing is sent.
		if (nickName.trim().equals("")) {
			ToastUtils.showMessage("昵称不能为空");
		} else if ((btnSex.getText().toString()).trim().equals("")) {
			ToastUtils.showMessage("性别不能为空");
		} else {
			params.addBodyParameter("useId", deviceModel.getUseId());
			params.addBodyParameter("nickname", nickName);
			// 获取性别值
			params.addBodyParameter("userSex", btnSex.getText().toString());

			params.addBodyParameter("eqId", eqId);
			params.addBodyParameter("userWeight", weight);
			params.addBodyParameter("userHight", hight);
			String tempBirthDay = btnBirthday.getText().toString();
			// An empty birthday sends no userBirth at all, and age is not recomputed.
			if (!"".equals(tempBirthDay)) {
				// Turns picker text such as 2010年05月03日 into 2010-05-03 so the yyyy-MM-dd format
				// can parse it.
				tempBirthDay = tempBirthDay.replace("年", "-").replace("月", "-")
						.replace("日", "");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 定义输入的时间格式
				Date birthDate = null;
				try {
					birthDate = sdf.parse(tempBirthDay.trim());
					int year = Calendar.getInstance().get(Calendar.YEAR);
					// getYear() 返回的是减去1900后的年份
					age = String.valueOf((year - (birthDate.getYear() + 1900)));
				} catch (ParseException e) {
					// If parsing fails, the reshaped text is still sent as userBirth and age keeps
					// its earlier value.
					e.printStackTrace();
				}
				params.addBodyParameter("userBirth", tempBirthDay.trim());
			}

			params.addBodyParameter("userAge", age);
			params.addBodyParameter("userSchool", schoolName);
			params.addBodyParameter("userClass", className);
			params.addBodyParameter("startTime", btnSchoolTime.getText()
					.toString());
			params.addBodyParameter("endTime", btnSchoolLeaveTime.getText()
					.toString());

			if (TextUtils.isEmpty(uploadPath)) {
				params.addBodyParameter("photo", "");
			} else {
				// The file is looked up by name in the same image directory that onActivityResult
				// clears before saving.
				File uploadFile = new File("/data/data/com.meldavo.guoguo/image/",
						uploadPath);
				params.addBodyParameter("photo", uploadFile);
			}

			// The update goes through the application's shared xUtils HttpUtils, with any File
			// parameter sent as a file body part.
			GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, urlUpdate,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject dataJson = new JSONObject(
										responseInfo.result);
								String code = dataJson.getString("code");
								// On success the server's photo value and the edited nickname are
								// broadcast under ACTION_UPDATE_DEVICE_PHOTO, and the screen
								// closes.
								if ("0000".equals(code)) {
									String photo = dataJson
											.getString("photo");
									intent = new Intent();
									intent.setAction(Constant.ACTION_UPDATE_DEVICE_PHOTO);
									intent.putExtra("photo", photo);
									intent.putExtra("nickName", nickName);
									sendBroadcast(intent);
									finish();
								} else {
									// Any other code shows the server's msg and leaves the form
									// open for another try.
									String msg = dataJson.getString("msg");
									ToastUtils.showMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtils.showMessage(e.getMessage());
						}
					});
		}
	}

	/**
	 * 选择出生日期
	 */
	private void initWheelBirthday() {
		LayoutInflater inflater = getLayoutInflater();
		ymdView = inflater.inflate(R.layout.choose_three, null);
		yearWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView1);
		monthWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView2);
		dayWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) ymdView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) ymdView.findViewById(R.id.cancelBtn);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int MONTH = calendar.get(Calendar.MONTH);
		int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, hence MONTH + 1. The picker receives today's date, the
		// bounds 1900 and the current year, and btnBirthday as the button that shows the choice.
		DateWheelUtil.initWheelDatePicker(this, btnBirthday, yearWheelView,
				monthWheelView, dayWheelView, okBtn, cancelBtn, year,
				(MONTH + 1), DAY_OF_MONTH, 1900, year, true);
		AbDialogUtil.showDialog(ymdView, Gravity.BOTTOM);
	}

	/**
	 * 选择离开时间
	 */
	private void initWheelSchoolLeaveTime() {
		// Leave-time and arrival-time pickers share timeView and the hour and minute wheel fields;
		// only the button that receives the chosen time differs.
		LayoutInflater inflater = getLayoutInflater();
		timeView = inflater.inflate(R.layout.choose_two, null);
		HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
		mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);

		Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);
		Calendar calendar = Calendar.getInstance();
		int MINUTE = calendar.get(Calendar.MINUTE);
		int HOURS = calendar.get(Calendar.HOUR_OF_DAY);
		// 时分选择器
		DateWheelUtil.initWheelTimePicker2(this, btnSchoolLeaveTime,
				HHWheelView, mmWheelView, okBtn, cancelBtn, HOURS, MINUTE, true);

		AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
	}

	/**
	 * 选择到校时间
	 */
	private void initWheelSchoolTime() {
		LayoutInflater inflater = getLayoutInflater();
		timeView = inflater.inflate(R.layout.choose_two, null);
		HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
		mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);

		Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);
		Calendar calendar = Calendar.getInstance();
		int MINUTE = calendar.get(Calendar.MINUTE);
		int HOURS = calendar.get(Calendar.HOUR_OF_DAY);
		// 时分选择器
		DateWheelUtil.initWheelTimePicker2(this, btnSchoolTime, HHWheelView,
				mmWheelView, okBtn, cancelBtn, HOURS, MINUTE, true);

		AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
	}

	/**
	 * 选择性别
	 * 
	 */
	private void initWheelSex() {
		LayoutInflater inflater = getLayoutInflater();
		sexView = inflater.inflate(R.layout.choose_one, null);
		sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);
		// Only two options; whichever label is picked is sent as userSex exactly as displayed.
		List<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");
		AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);
		sexWheelView.setCenterSelectGradientColors(null);
		sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
		sexWheelView.setCenterSelectStrokeWidth(1);
		sexWheelView.setAdapter(abWheelAdapter);
		sexWheelView.setLabelTextSize(14);
		sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
		sexWheelView.setAlpha(0.5f);
		AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);
		Button okBtn = (Button) sexView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is removed first; the wheel field still holds the view, so the
				// selection can be read afterwards.
				AbDialogUtil.removeDialog(v.getContext());
				int index = sexWheelView.getCurrentItem();
				String val = sexWheelView.getAdapter().getItem(index);
				btnSex.setText(val);
			}
		});
	}

	/**
	 * 选择照片后回调
	 * 
	 * @param requestCode
	 *            请求码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful gallery picks are handled; a cancelled pick leaves the current photo and
		// uploadPath unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUE_CODE_PHOTO) {
				// 选择相册后图片
				Uri uri = data.getData();
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), uri);
					// The picked image is scaled with 300 by 300 as the bounds before it is saved
					// and shown.
					Bitmap bm2 = AbImageUtil.getScaleBitmap(bm, 300, 300);
					File file = new File("/data/data/com.meldavo.guoguo/image/",
							devicePhotoPath);
					// Any earlier file under the fixed name is deleted before saveFile writes the
					// new image.
					if (file.exists()) {
						file.delete();
					}
					saveFile(bm2, devicePhotoPath);
					setImage(bm2, devicePhotoPath);

				} catch (IOException e) {
					// On a read or write error the old preview and uploadPath are kept.
					e.printStackTrace();
				}
			}

		}
	}

}
