/*
 * Screen where a teacher creates a class. The region comes from a three-level picker fed by the
 * local City table, which is loaded on a background thread. School and grade come back from child
 * activities. Class name, enrolment year and time are entered directly or through wheel dialogs.
 * The choices must be made in order: region before school, and school before grade, because each
 * id is passed to the next chooser. Submitting posts to one of two endpoints depending on
 * isTrainSchool; on success it sends a local ACTION_UPDATE_CLASS broadcast and finishes.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbNumericWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.my.GradeChoiceActivity;
import com.meldavo.guoguo.ui.my.SchoolChoiceActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级创建
 */
public class TeacherClassCreateActivity extends GuoBaseFragmentActivity implements
		OnClickListener {

	/**
	 * These buttons also show the chosen values; doCreate reads btnYear and btnSchoolTime text
	 * directly into the request, so their text must stay exactly what the server expects.
	 */
	private Button btnProvinceChoice, btnSchool, btnGrade, btnYear, btnSchoolTime;
	/**
	 * regionId unlocks school choice, schoolId unlocks grade choice, and gradeId is cleared
	 * whenever a new school comes back; url is recomputed in doCreate before every post.
	 */
	private String gradeId, regionId, schoolId, url;
	private EditText classText;
	private Intent intent;

	private LinearLayout layout_grade;

	private AbWheelView HHWheelView, mmWheelView;

	private AbWheelView yearWheelView;
	private View timeView, yearView;
	/**
	 * When true, the grade row is hidden, gradeId "0" is sent and the training-school endpoint is
	 * used; it is set from the user's role in initView and replaced by each school result.
	 */
	private boolean isTrainSchool;

	 private OptionsPickerView pvOptions;

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!"".equals(btnProvinceChoice.getText().toString())
					&& !"".equals(btnSchool.getText().toString())
					&& !"".equals(btnGrade.getText().toString())
					&& !"".equals(classText.getText().toString())
					&& !"".equals(btnYear.getText().toString())
					&& !"".equals(btnSchoolTime.getText().toString())) {
				okBtn.setEnabled(true);
				okBtn.setBackgroundResource(R.color.btn_ye);
			} else {
				okBtn.setEnabled(false);
				okBtn.setBackgroundResource(R.color.gray);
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
	Button backBtn, okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_create);
		// Captured once here; its year is the default position of the year wheel opened from
		// btnYear.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// initView prefills region and school from the user, then initData starts the background
		// city-list load that selectRegionId waits for.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		btnYear = (Button) findViewById(R.id.btn_year);
		btnYear.setOnClickListener(this);
		btnSchoolTime = (Button) findViewById(R.id.btn_school_time);
		btnSchoolTime.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("创建班级");

		btnProvinceChoice = (Button) findViewById(R.id.btn_province_choice);
		btnProvinceChoice.setOnClickListener(this);

		btnSchool = (Button) findViewById(R.id.btn_school);
		layout_grade = (LinearLayout) findViewById(R.id.layout_grade);
		// 先判断用户是否是培训班，是否已经有学校信息,如果有，直接赋值控件
		if (user != null) {
			// 地区ID
			if (user.getTeacherschregid() != null && !"".equals(user.getTeacherschregid())) {
				// Prefilling regionId here lets the teacher open the school chooser without first
				// using the region picker.
				regionId = user.getTeacherschregid();
				btnProvinceChoice.setText(user.getTeacherschreg());
			}
			// 学校ID
			if (user.getTeacherschid() != null && !"".equals(user.getTeacherschid())
					&& !"0".equals(user.getTeacherschid())) {
				// A stored school id of "0" counts as no school, so schoolId stays null and grade
				// choice stays blocked until a school is picked.
				schoolId = user.getTeacherschid();
				btnSchool.setText(user.getTeacherschname());
			}
			// 判断是否是辅导班，培训学校只是没有年级，其他均相同
			if (user.getRoleCode().equals("trteacher")) {
				// Role "trteacher" marks a training-school teacher, who has no grade row;
				// everything else in the form is the same.
				layout_grade.setVisibility(View.GONE);
				isTrainSchool = true;
			} else {
				layout_grade.setVisibility(View.VISIBLE);
				isTrainSchool = false;
			}
		}
		btnGrade = (Button) findViewById(R.id.btn_grade);

		btnSchool.setOnClickListener(this);
		btnGrade.setOnClickListener(this);

		classText = (EditText) findViewById(R.id.class_text);

		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		
		// okBtn goes to doCreate, which does its own validation before sending.
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);

	}

	/**
	 * 班级创建
	 * 
	 * @param v
	 */
	private void doCreate(View v) {
		//培训学校年级可为空
		if (!isTrainSchool && gradeId == null && layout_grade.getVisibility() == View.VISIBLE) {
			// Checks run in order (grade only when required, then class name, then year); the
			// first failure shows a single toast and nothing is sent.
			ToastUtils.showMessage("年级不能为空");
		}else if (("").equals(classText.getText().toString())) {
			ToastUtils.showMessage("班级不能为空");
		} else if (("").equals(btnYear.getText().toString())) {
			ToastUtils.showMessage("年份不能为空");
		} else {
			
			// Disabled to stop a second submission while the request is running; onFinish and
			// onFailure turn it back on.
			okBtn.setEnabled(false);
			AbRequestParams abRequestParams = new AbRequestParams();
			if (isTrainSchool) {
				// Training schools always send gradeId "0", whatever gradeId holds.
				abRequestParams.put("gradeId", "0");
				url = getString(R.string.baseUrl)
						+ getString(R.string.url_tr_teacher_class_create);
			} else {
				abRequestParams.put("gradeId", gradeId);
				url = getString(R.string.baseUrl)
						+ getString(R.string.url_teacher_class_create);
			}
			startProgressDialog("请稍后..");
			abRequestParams.put("userId", user.getUserId());
			abRequestParams.put("schId", schoolId);
			abRequestParams.put("className", classText.getText().toString());
			abRequestParams.put("inYear", btnYear.getText().toString());
			abRequestParams.put("inTime", btnSchoolTime.getText().toString());

			// The response must be JSON with "code" and "msg"; only code "0000" counts as success.
			mAbHttpUtil.post(url, abRequestParams,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							JSONObject dataJson;
							try {
								dataJson = new JSONObject(content);
								String msg = dataJson.getString("msg");
								String result = dataJson.getString("code");
								// On success the local broadcast lets other screens refresh their
								// class lists before this one closes; any other code shows the
								// server's msg, and a parse error is only logged.
								if ("0000".equals(result)) {
									intent = new Intent();
									intent.setAction(Constant.ACTION_UPDATE_CLASS);
									LocalBroadcastManager.getInstance(
											TeacherClassCreateActivity.this)
											.sendBroadcast(intent);
									finish();
								} else {
									ToastUtils.showMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							// Runs after the request ends, so the button is usable again after a
							// failed or rejected attempt.
							stopProgressDialog();
							okBtn.setEnabled(true);
						}

						@Override
						public void onFailure(int statusCode, String content,
                                              Throwable error) {
							okBtn.setEnabled(true);
							ToastUtils.showMessage(error.getMessage());
							stopProgressDialog();
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			doCreate(v);
			break;
		// 选择年级
		case R.id.btn_grade:
			// The grade list depends on the school, so schoolId is passed to GradeChoiceActivity
			// and is required first.
			if (schoolId == null) {
				ToastUtils.showMessage("请先选择学校");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("schoolId", schoolId);
				openActivityForResult(GradeChoiceActivity.class, bundle,
						RESULT_GRADE);
			}
			break;
		// 选择区域
		case R.id.btn_province_choice:
			selectRegionId();
			break;
		// 选择学校
		case R.id.btn_school:
			// The school list is filtered by region, so regionId must be set first.
			if (regionId == null) {
				ToastUtils.showMessage("请先选择区域");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("regionId", regionId);
				openActivityForResult(SchoolChoiceActivity.class, bundle,
						RESULT_SCHOOL);
			}
			break;
		// 选择年份
		case R.id.btn_year:
			// Uses the year from the calendar captured in onCreate as the wheel's starting
			// position.
			int year = calendar.get(Calendar.YEAR);
			initWheelYear(year);
			break;
		// 选择入学时间
		case R.id.btn_school_time:
			initWheelSchoolTime();
			break;

		case R.id.include_title_head_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Request codes matched in onActivityResult to tell the region, school and grade results
	 * apart.
	 */
	private final int RESULT_PROVINCE = 600;
	private final int RESULT_SCHOOL = 601;
	private final int RESULT_GRADE = 602;
	private DbUtils dbUtils;
	/**
	 * These three lists are parallel: options1Items[i] is a top-level name, options2Items[i][j]
	 * the second level under it, options3Items[i][j][k] the third. The picker's selected indexes
	 * address all three at once.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	/**
	 * Volatile so the UI thread sees the flag the loader thread sets after filling the lists.
	 */
	private volatile boolean cityListLoaded;

	/**
	 * 初始化城市列表
	 */
	private void initCityList() {
		new Thread(){
			public void run(){
				// Assigned before cityListLoaded is set, so the picker callback, which is only
				// reachable after loading, always has a DbUtils to query.
				dbUtils = GGApplication.getDbUtils();
				try {
					// Rows with level "2" form the first column; each row's children, found by
					// parent_id, form the next column.
					List<City> options1 = dbUtils
							.findAll(Selector.from(City.class).where(
									WhereBuilder.b("level", "=", "2")));
						for (City provence : options1) {
							options1Items.add(provence.getCityName());
							List<City> citys_temp = dbUtils
									.findAll(Selector.from(City.class).where(
											WhereBuilder.b("parent_id", "=", provence
													.getId())));
							ArrayList<String> citys_temp_List = new ArrayList<String>();
							ArrayList<ArrayList<String>> citys_temp_List1 = new ArrayList<ArrayList<String>>();
							// A top entry with no children still gets a "" city and a nested [""],
							// so all three lists keep matching lengths and indexes.
							if (citys_temp.size() > 0) {
								for (City city : citys_temp) {
									citys_temp_List.add(city.getCityName());
									ArrayList<String> district_citys_temp_List = new ArrayList<String>();
									List<City> district_citys = dbUtils.findAll(Selector
											.from(City.class).where(
													WhereBuilder.b("parent_id", "=", city
															.getId())));
									// A city with no children gets a single "" district; children
									// named "市辖区" are left out of the third column.
									if (district_citys.size() == 0) {
										district_citys_temp_List.add("");
									} else {
										for (City home_city : district_citys) {
											if (!home_city.getCityName().equals("市辖区")) {
												district_citys_temp_List.add(home_city
														.getCityName());
											}
										}
									}
									citys_temp_List1.add(district_citys_temp_List);
								}
							} else {
								citys_temp_List.add("");
								ArrayList<String> home_citys_temp_List = new ArrayList<String>();
								home_citys_temp_List.add("");
								citys_temp_List1.add(home_citys_temp_List);
							}
							options2Items.add(citys_temp_List);
							options3Items.add(citys_temp_List1);

					}
					// Set only after every list is filled; if the database throws, the flag stays
					// false and the picker keeps showing the loading toast.
					cityListLoaded = true;
				
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 选择行政区域
	 */
	public void selectRegionId() {

		// Opening the picker before loading finishes would bind incomplete lists, so it waits.
		if (!cityListLoaded) {
			ToastUtils.showMessage("城市数据加载中，请稍候");
			return;
		}
		// Built once and reused; later calls only show it again with the same bound lists.
		if (pvOptions == null) {

			pvOptions = new OptionsPickerView.Builder(this,
					new OptionsPickerView.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3, View v) {
							String province = options1Items.get(options1);
							String city = options2Items.get(options1).get(option2);
							String district = options3Items.get(options1).get(option2)
									.get(options3);
							String result = "";
							// For second-level names "市辖区" or "县", the label skips the city:
							// province P, city "县", district D gives "PD", while city C gives
							// "PCD".
							if (city.equals("市辖区") || city.equals("县")) {
								result = province + district;
							} else {
								result = province + city + district;
							}

							btnProvinceChoice.setText(result);

							// 根据名称查询数据库，得到所选区域对象
							City result_City = null;
							try {
								// District names can repeat, so the province is found by name at
								// level 2, the city by name under that province, and then the
								// district whose pid equals that city's id. An empty district
								// falls back to the province or city name lookup.
								if (!TextUtils.isEmpty(district.toString())) {
									List<City> list = dbUtils.findAll(Selector.from(City.class).where("name", "=",district));
									City result_Province = (City) dbUtils.findFirst(Selector
											.from(City.class).where(WhereBuilder.b("name", "=", province).and("level", "=", "2")));
									City result_ParentCity = result_Province == null ? null : (City) dbUtils.findFirst(Selector
											.from(City.class).where(WhereBuilder.b("name", "=", city).and("parent_id", "=", result_Province.getId())));
									for (int i = 0; result_ParentCity != null && i < list.size(); i++) {
										if (list.get(i).getPid()
												.equals(result_ParentCity.getId())) {
											result_City = list.get(i);
											break;
										}
									}
								} else if (TextUtils.isEmpty(city)) {
									result_City = (City) dbUtils.findFirst(Selector
											.from(City.class).where("name", "=",
													province));
								} else {
									result_City = (City) dbUtils.findFirst(Selector
											.from(City.class).where("name", "=", city));
								}
								// regionId changes only when a row is found; otherwise the button
								// shows the new text but the previous regionId stays.
								if (result_City != null) {
									regionId = result_City.getId();
								}
							} catch (DbException e) {
								e.printStackTrace();
							}

						}
					}).setSubmitText("确定").setCancelText("取消").setTitleText("城市选择")
					.setSubCalSize(18).setTitleSize(18).setTitleColor(Color.BLACK)
					.setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE)
					.setLinkage(true)
					.setCyclic(false, false, false)
					.setOutSideCancelable(false)
					.setSelectOptions(2, 0, 0).build();

			/*
			 * @desc  联动数据源
			 */
			pvOptions.setPicker(options1Items, options2Items, options3Items);
		}
		pvOptions.show();

	}

	@Override
	protected void initData() {
		// Default endpoint; doCreate picks the final one from isTrainSchool before posting.
		url = getString(R.string.baseUrl)
				+ getString(R.string.url_teacher_class_create);
		
		initCityList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child results are ignored and leave the current choices unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择区域
			case RESULT_PROVINCE:
				String cityName = "";
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				String district = data.getStringExtra("district");
				regionId = data.getStringExtra("regionId");
				// With no district the label joins only province and city.
				if (district == null) {
					cityName = province + city;
				} else {
					cityName = province + city + district;
				}
				btnProvinceChoice.setText(cityName);
				break;
			// 选择学校
			case RESULT_SCHOOL:
				schoolId = data.getStringExtra("id");
				btnSchool.setText(data.getStringExtra("name"));
				// Grades belong to a school, so a new school clears the old grade; isTrainSchool
				// defaults to false when the result omits it.
				gradeId = null;
				btnGrade.setText("");
				isTrainSchool = data.getBooleanExtra("isTrainSchool", false);
				if (isTrainSchool) {
					layout_grade.setVisibility(View.GONE);
					classText.setHint("请输入,例如:美术二班");
				} else {
					layout_grade.setVisibility(View.VISIBLE);
					classText.setHint("请输入,例如:二班");
				}
				break;
			// 选择年级
			case RESULT_GRADE:
				gradeId = data.getStringExtra("id");
				btnGrade.setText(data.getStringExtra("name"));
				break;
			}
		}
	}

	/**
	 * @desc 时间选择器
	 */
	private void initWheelSchoolTime() {
		// A fresh dialog view is inflated on each open; the local okBtn here is the dialog's
		// button, not the form's submit button.
		timeView = getLayoutInflater().inflate(R.layout.choose_two, null);
		HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
		mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);

		Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);

		// 初始化时间
		Calendar calendar = Calendar.getInstance();
		int MINUTE = calendar.get(Calendar.MINUTE);
		int HOURS = calendar.get(Calendar.HOUR_OF_DAY);

		// The wheels start at the current hour and minute, and btnSchoolTime is passed as the
		// target the helper fills.
		DateWheelUtil.initWheelTimePicker2(this, btnSchoolTime, HHWheelView,
				mmWheelView, okBtn, cancelBtn, HOURS,MINUTE,true);

		// 弹出窗口
		AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
	}

	/**
	 * @desc 年份选择器
	 */
	private void initWheelYear(int defaultYear) {
		yearView = getLayoutInflater().inflate(R.layout.choose_one, null);
		yearWheelView = (AbWheelView) yearView.findViewById(R.id.sex_view);

		yearWheelView.setCenterSelectGradientColors(null);
		yearWheelView.setCenterSelectStrokeColor(Color.GRAY);

		yearWheelView.setCenterSelectStrokeWidth(1);

		// Covers 1999 through the current year inclusive, so index equals year minus 1999; a
		// default year 11 past 1999 lands on index 11.
		yearWheelView.setAdapter(new AbNumericWheelAdapter(1999, Calendar.getInstance().get(Calendar.YEAR)));

		yearWheelView.setCurrentItem(defaultYear - 1999);
		yearWheelView.setValueTextSize(35);
		yearWheelView.setLabelTextSize(35);

		yearWheelView.setLabelTextColor(0x80000000);
		yearWheelView.setValueTextColor(Color.rgb(0x00, 0x00, 0x00));
		yearWheelView.setAlpha(0.5f);

		AbDialogUtil.showDialog(yearView, Gravity.BOTTOM);

		Button okBtn = (Button) yearView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				// Reads the selected wheel label and writes it into btnYear; doCreate later sends
				// that text as inYear.
				int index = yearWheelView.getCurrentItem();
				String val = yearWheelView.getAdapter().getItem(index);
				btnYear.setText(val);
			}
		});
	}
	
	private TextView titleView;
	/**
	 * Set in onCreate and read only by the year button.
	 */
	private Calendar calendar;
}
