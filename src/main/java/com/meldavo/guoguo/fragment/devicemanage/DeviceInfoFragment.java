/*
 * Collects profile details for the device named by the "eqId" fragment argument and posts them,
 * with an optional photo file, to the device-bind URL built from string resources. onCreateView
 * inflates the layout, wires the widgets in initView and then reads the arguments in initData.
 * initView also takes the save button and title from the host activity's layout, so the host
 * activity must provide both. Sex, birthday and class start and end times are picked in bottom
 * dialogs that write the choice into button text, and doSubmit later reads that text back as the
 * field values. On a "0000" response code it opens the device list and finishes the host activity.
 */
package com.meldavo.guoguo.fragment.devicemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.ui.devicemanage.DeviceManageListActivity;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备信息
 *
 */
public class DeviceInfoFragment extends GuoBaseFragment implements View.OnClickListener{
	private View view;
	private EditText nickNameText;
	private EditText weightText;
	private EditText hightText;
	private Button btnBirthday;
	private Button btnSex;
	private TextView titleView;
    private Button btnSchoolTime;
    private Button btnSchoolLeaveTime;
    private EditText schoolNameText;
   
	private EditText classNameText;
	private ImageView devicePhotoView;
    /**
     * Request code passed to getImageFromPhoto when the photo view is tapped.
     */
    public static final int REQUE_CODE_PHOTO = 1000;
    public static final int REQUE_CROP = 1001;
    /**
     * Whole-year gap between the current year and the birth year, set in doSubmit and sent as
     * userAge.
     */
    private String age;
    private String url;
    private Button btnSave;
    private String eqId;
    private String nickName;
    private String weight;
    private String hight;
    private String schoolName;
    private String className;
    /**
     * File name inside the app's image directory; while it is empty, doSubmit attaches no photo.
     */
    private String devicePhoto = "";
    /**
     * The bitmap only updates the preview; the name is what doSubmit later resolves to a file
     * under the image directory.
     */
    public void setImage(Bitmap bitmap,String devicePhoto){
		devicePhotoView.setImageBitmap(bitmap);
		this.devicePhoto = devicePhoto;
	}
    /*
     * 获得传递过来的数据，初始化数据
     */
	private void initData() {
		// Endpoint is the base URL resource followed by the device-bind path.
		url = getString(R.string.baseUrl) + getString(R.string.url_device_bind);
		// Both getArguments() and its eqId entry must be present, because the value is read
		// through toString.
		eqId = getArguments().get("eqId").toString();
	}
	/**
	 * 绑定控件
	 */
	@Override
	protected void initView(){
	    devicePhotoView=(ImageView)view.findViewById(R.id.device_photo);
	    nickNameText=(EditText)view.findViewById(R.id.nick_name);
	    weightText=(EditText)view.findViewById(R.id.weight);
	    schoolNameText=(EditText)view.findViewById(R.id.school);
	    classNameText=(EditText)view.findViewById(R.id.classes);
	    hightText=(EditText)view.findViewById(R.id.height);
		// btn_save and the title belong to the host activity's layout, not this fragment's, so
		// this fragment shows and hides the shared save button itself.
		btnSave =(Button)getActivity().findViewById(R.id.btn_save);
		btnBirthday = (Button)view.findViewById(R.id.birthday);
		btnBirthday.setOnClickListener(this);
		btnSex = (Button)view.findViewById(R.id.sex);
		btnSex.setOnClickListener(this);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		titleView = (TextView)getActivity().findViewById(R.id.include_title_head_title);
		titleView.setText(R.string.device_add_info);
	    btnSchoolTime=(Button)view.findViewById(R.id.btn_school_time);
        btnSchoolLeaveTime=(Button)view.findViewById(R.id.btn_school_leave_time);
        btnSchoolTime.setOnClickListener(this);
        btnSchoolLeaveTime.setOnClickListener(this);
        devicePhotoView.setOnClickListener(this);
	}

	/**
	 * 加载布局并初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view must be assigned before initView, which looks up every child widget in it.
		view =inflater.inflate(R.layout.device_info_input,container,false);
		initView();
		init();
		initData();
		return view;
	}
   
	@Override
	public void onDestroy() {
		// Hides the activity's shared save button again so later screens in the same activity do
		// not show it.
		btnSave.setVisibility(View.INVISIBLE);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Handles fragments that are hidden or shown by a transaction rather than destroyed,
		// keeping the save button in step.
		btnSave.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_school_time:
			initWheelSchoolTime();
			break;
		case R.id.device_photo:
			getImageFromPhoto(getActivity(), REQUE_CODE_PHOTO);
			break;
		case R.id.btn_save:
			doSubmit(v);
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
	 * 提交数据
	 * @param v
	 */
	private void doSubmit(View v) {
		// Values are captured before validation; only nickname, sex and birthday are required, and
		// the other fields may be sent empty.
		nickName =nickNameText.getText().toString();
		weight =weightText.getText().toString();
		hight = hightText.getText().toString();
		schoolName = schoolNameText.getText().toString();
		className = classNameText.getText().toString();
		AbRequestParams params = new AbRequestParams();
		// trim() makes whitespace-only input count as empty.
		if(nickName.trim().equals(""))
		{
			ToastUtils.showMessage("昵称不能为空");
			return;
		}
        // Sex and birthday are read back from the button text filled in by the picker dialogs.
        if(btnSex.getText().toString().trim().equals(""))
		{
			ToastUtils.showMessage("性别不能为空");
			return;
		}
		if(btnBirthday.getText().toString().trim().equals(""))
		{
			ToastUtils.showMessage("生日不能为空");
			return;
		}
		params.put("userId", user.getUserId());
		params.put("nickname", nickName);
		params.put("userSex", btnSex.getText().toString());
		params.put("eqId", eqId);
		params.put("userWeight", weight);
		params.put("userHight", hight);
		String tempBirthDay = btnBirthday.getText().toString();
		if (!"".equals(tempBirthDay)) {
			// Turns a label such as 2010年03月05日 into 2010-03-05 so it matches the yyyy-MM-dd
			// pattern below.
			tempBirthDay = tempBirthDay.replace("年", "-").replace("月", "-").replace("日", "");
			 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			    Date birthDate;
				try {
					// Age compares years only: a birth year ten years ago gives 10 even if this
					// year's birthday has not yet come.
					birthDate = sdf.parse(tempBirthDay.trim());
					// Date.getYear() counts years from 1900
					age =String.valueOf(Calendar.getInstance().get(Calendar.YEAR)-(birthDate.getYear()+1900));
				} catch (ParseException e) {
					// If parsing fails, age keeps its earlier value and the converted text is
					// still sent as userBirth.
					e.printStackTrace();
				}
			params.put("userBirth", tempBirthDay.trim());
		}
		params.put("userAge", age);
		params.put("userSchool", schoolName);
		params.put("userClass", className);
		// The photo is attached only when setImage supplied a name and that file exists under the
		// app's image directory; otherwise the request goes without it.
		if(devicePhoto!=null && !"".equals(devicePhoto))
		{
			File photo = new File("/data/data/com.meldavo.guoguo/image/", devicePhoto);
			if (photo.exists()) {
				params.put("photo", photo);
			}
		}
		// Start and end times are sent as the raw button labels, whatever the pickers wrote.
		params.put("startTime", btnSchoolTime.getText().toString());
		params.put("endTime", btnSchoolLeaveTime.getText().toString());
		// mAbHttpUtil and user are inherited from GuoBaseFragment.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject dataJson = new JSONObject(content);
					String result = dataJson.getString("code");
					// "0000" means success: the device list opens and the host activity finishes.
					// Any other code shows the server's msg text.
					if ("0000".equals(result)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), DeviceManageListActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
					else
					{
						String msg = dataJson.getString("msg");
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					// A body that is not JSON, or lacks code or msg, is only logged and shows the
					// user nothing.
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				startProgressDialog("正在保存");
			}
			@Override
			public void onFinish() {
				stopProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Closes the progress dialog here as well, then shows the exception's message as a
				// toast.
				stopProgressDialog();
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}
	
	   /**
	    * Picker wheels are kept as fields and reassigned each time the birthday dialog is
	    * inflated.
	    */
	   private AbWheelView yearWheelView;
	    
	    private AbWheelView monthWheelView;
	    
	    private AbWheelView dayWheelView;
	    private View ymdView;
	/**
	 * 初始化生日选择
	 */
	private void initWheelBirthday(){
    	LayoutInflater inflater = getActivity().getLayoutInflater();
      	ymdView = inflater.inflate(R.layout.choose_three, null);
      	yearWheelView = (AbWheelView)ymdView.findViewById(R.id.wheelView1);
      	monthWheelView = (AbWheelView)ymdView.findViewById(R.id.wheelView2);
      	dayWheelView = (AbWheelView)ymdView.findViewById(R.id.wheelView3);
      	Button okBtn = (Button)ymdView.findViewById(R.id.okBtn);
      	Button cancelBtn = (Button)ymdView.findViewById(R.id.cancelBtn);
      	int year =Calendar.getInstance().get(Calendar.YEAR);
      	// Calendar months are zero-based, hence month+1 when the picker is seeded with today's
      	// date.
      	int month = Calendar.getInstance().get(Calendar.MONTH);
      	int day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
      	DateWheelUtil.initWheelDatePicker(getActivity(),btnBirthday,yearWheelView, monthWheelView,dayWheelView, okBtn, cancelBtn,year ,  month+1,  day,1900,year,true);
      	AbDialogUtil.showDialog(ymdView, Gravity.BOTTOM);
    }
	
  
  
    /**
     * Both time pickers share these wheels, and each opening re-inflates the layout and overwrites
     * them.
     */
    private AbWheelView HHWheelView;
    
    private AbWheelView mmWheelView;
    private View timeView;
	/**
	 * 初始化下课时间
	 */
	private void initWheelSchoolLeaveTime(){
    	LayoutInflater inflater = getActivity().getLayoutInflater();
      	timeView = inflater.inflate(R.layout.choose_two, null);
      	HHWheelView = (AbWheelView)timeView.findViewById(R.id.wheelView1);
      	mmWheelView = (AbWheelView)timeView.findViewById(R.id.wheelView2);
      	Button okBtn = (Button)timeView.findViewById(R.id.okBtn);
      	Button cancelBtn = (Button)timeView.findViewById(R.id.cancelBtn);
      	int minute =Calendar.getInstance().get(Calendar.MINUTE);
      	int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      	// The picked time is written into btnSchoolLeaveTime, which doSubmit sends as endTime.
      	DateWheelUtil.initWheelTimePicker2(getActivity(),btnSchoolLeaveTime,HHWheelView, mmWheelView, okBtn, cancelBtn,hours,minute,true);
      	AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
    }
	
	/**
	 * 初始化上课时间
	 */
	private void initWheelSchoolTime(){
    	LayoutInflater inflater = getActivity().getLayoutInflater();
      	timeView = inflater.inflate(R.layout.choose_two, null);
      	HHWheelView = (AbWheelView)timeView.findViewById(R.id.wheelView1);
      	mmWheelView = (AbWheelView)timeView.findViewById(R.id.wheelView2);
      	Button okBtn = (Button)timeView.findViewById(R.id.okBtn);
      	Button cancelBtn = (Button)timeView.findViewById(R.id.cancelBtn);
      	int minute =Calendar.getInstance().get(Calendar.MINUTE);
      	int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      	// The picked time is written into btnSchoolTime, which doSubmit sends as startTime.
      	DateWheelUtil.initWheelTimePicker2(getActivity(),btnSchoolTime,HHWheelView, mmWheelView, okBtn, cancelBtn,hours,minute,true);
      	AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
    }
	
    private AbWheelView sexWheelView;
    private View sexView;
	/**
	 * 初始化性别选择
	 */
	private void initWheelSex(){
    	LayoutInflater inflater = getActivity().getLayoutInflater();
      	sexView = inflater.inflate(R.layout.choose_one, null);
      	sexWheelView = (AbWheelView)sexView.findViewById(R.id.sex_view);
      	// The wheel's selected index maps straight into this two-item list.
      	List<String> list = new ArrayList<String>();
      	list.add("男");
      	list.add("女");
      	AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);
      	sexWheelView.setCenterSelectGradientColors(null);
	    sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
	    sexWheelView.setCenterSelectStrokeWidth(1);
	    sexWheelView.setAdapter(abWheelAdapter);
	    sexWheelView.setValueTextSize(35);
	    sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
	    sexWheelView.setAlpha(0.5f);
	    AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);
	    Button okBtn = (Button)sexView.findViewById(R.id.okBtn);
	    // The OK listener is attached right after the dialog is shown, before the user can tap it.
	    okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog, then copies the centred item (男 or 女) into btnSex, which
				// doSubmit sends as userSex.
				AbDialogUtil.removeDialog(v.getContext());
		        int index = sexWheelView.getCurrentItem();
				String val = sexWheelView.getAdapter().getItem(index);
		        btnSex.setText(val);
			}
		});
    }
}
