/*
 * Shows a class's details, read from the server by the "id" in the "class" map passed in as an
 * Intent extra. The detail endpoint depends on the user's role code. For "trteacher" users, a
 * different URL is used and the grade row is hidden. The reply's fields fill six text views, and
 * any non-"0000" reply is shown as a toast.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherClassInfoDetailActivity extends GuoBaseActivity implements View.OnClickListener{

	private TextView titleView;
	private Button backBtn;
	/**
	 * Each view here maps to one key in the detail reply: regionName, schoolName, gradeName,
	 * className, inYear and inTime.
	 */
	private TextView regionText,schoolText,gradeText,classText,schoolDate,schoolTime;
	private HashMap classMap;
	private String url;
	private LinearLayout layout_grade_container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_info_detail);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		backBtn = (Button)findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("班级信息");
		regionText = (TextView) findViewById(R.id.class_region);
		schoolText = (TextView) findViewById(R.id.class_school);
		gradeText = (TextView) findViewById(R.id.class_grade);
		classText = (TextView) findViewById(R.id.class_class);
		schoolDate = (TextView) findViewById(R.id.class_school_date);
		schoolTime = (TextView) findViewById(R.id.class_school_time);
		layout_grade_container = (LinearLayout) findViewById(R.id.layout_grade_container);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The constant comes first in the comparison, so a null role code falls to the else branch
		// instead of throwing.
		if("trteacher".equals(user.getRoleCode())){
			url = getString(R.string.baseUrl)+getString(R.string.url_tr_teacher_myclass_info);
			layout_grade_container.setVisibility(View.GONE);
		}else{
			url = getString(R.string.baseUrl)+getString(R.string.url_teacher_myclass_info);
			layout_grade_container.setVisibility(View.VISIBLE);
		}
		// Must be set before doGetDetail, which reads the map's "id" to build the request.
		classMap=(HashMap) getIntent().getSerializableExtra("class");
		doGetDetail();
	}
	//获取班级详情
	@SuppressWarnings("unchecked")
	private void doGetDetail() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					// "result" is read before the code check, so an error reply without a "result"
					// key throws here and no message toast is shown.
					String result = jsonObject.getString("result");
					String msg = jsonObject.getString("msg");
					if("0000".equals(code)){
						//显示班级详情
						Map map = JSONUtil.getMapForJson(result);
						classText.setText(map.get("className").toString());
						regionText.setText(map.get("regionName").toString());
						schoolText.setText(map.get("schoolName").toString());
						schoolDate.setText(map.get("inYear").toString());
						schoolTime.setText(map.get("inTime").toString());
						// gradeText is filled even for "trteacher" users, whose grade row is
						// hidden in initData.
						gradeText.setText(map.get("gradeName").toString());
					}else{
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}

			@Override
			public void onFinish() {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_head_back:
				onBackPressed();
				break;
			default:
				break;
		}	
	}

}
