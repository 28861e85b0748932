/*
 * Lets the user assign a chosen teacher and a subject to a class handed in by the caller, then
 * posts that assignment to the server. The class map arrives in the "class" extra, and initData
 * picks the endpoint by role. The choose button opens ChoiceTeacherActivity, whose result fills
 * teacherModel. doSubmit then validates the form and posts; on success the activity returns
 * RESULT_OK and closes. The isSubmit flag is set before the post and cleared in onFinish, and it
 * blocks a second submit while one is in flight.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.TeacherModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAddActivity extends GuoBaseActivity implements View.OnClickListener {

	private String url;
	private TextView titleView ;
	private Button backBtn;
	private Button btnName;
	private String teacherId ;
	Intent intent;
	/**
	 * Request code that links the ChoiceTeacherActivity launch in onClick to its branch in
	 * onActivityResult; both places must use this same value.
	 */
	private final int RESULT_TEACHER = 150;
	private Button okBtn;
	TeacherModel teacherModel;
	private EditText subjectText;
	/**
	 * Class record from the launching intent; doSubmit reads its "id" entry, and the same map is
	 * forwarded to the teacher picker.
	 */
	private HashMap classMap ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_add);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("添加教师");
		btnName = (Button) findViewById(R.id.btn_choice_teacher);
		btnName.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		subjectText = (EditText) findViewById(R.id.subject_text);
		btnName.setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		classMap = (HashMap)getIntent().getSerializableExtra("class");
		// Users with role code "trteacher" post to a separate add endpoint; every other role uses
		// the ordinary one.
		if("trteacher".equals(user.getRoleCode())){
			url = getString(R.string.baseUrl) + getString(R.string.url_tr_teacher_add);
		}else {
			url = getString(R.string.baseUrl) + getString(R.string.url_teacher_add);
		}
	}

	private void doSubmit() {
		// Checks run in order: a teacher must have been picked, then the subject must be
		// non-empty; either failure shows a prompt and sends nothing.
		if (teacherModel == null) {
			ToastUtils.showMessage("请选择教师");
			return;
		}

		if ("".equals(subjectText.getText().toString())) {
			ToastUtils.showMessage("请输入任教学科");
			return;
		}
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		abRequestParams.put("id", teacherModel.getId());
		abRequestParams.put("userId", user.getUserId());
		abRequestParams.put("subject", subjectText.getText().toString());
		// Set before the request starts, so onClick ignores further OK taps until onFinish clears
		// it.
		isSubmit = true;
		startProgressDialog("正在加载");

		mAbHttpUtil.post(url, abRequestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							JSONObject jsonObject = new JSONObject(content);

							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// Only code "0000" counts as success: the caller gets RESULT_OK and
							// the screen finishes. Any other code only shows the server's msg and
							// leaves the form open for another try.
							if ("0000".equals(code)) {
								setResult(RESULT_OK);
								ToastUtils.showMessage(msg);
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
						isSubmit = false;
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						ToastUtils.showMessage(error.getMessage());
						stopProgressDialog();
					}
				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.okBtn:
				// A tap while a request is still pending does nothing.
				if(!isSubmit){
					doSubmit();
				}
				break;
			case R.id.include_title_head_back:
				onBackPressed();
				break;
			case R.id.btn_choice_teacher:
				Bundle bundle = new Bundle();
				bundle.putSerializable("class",classMap);
				openActivityForResult(ChoiceTeacherActivity.class,bundle,RESULT_TEACHER);
				break;
			default:
				break;
		}
	}

	private boolean isSubmit = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the teacher picker's request code with RESULT_OK is handled, so a cancelled picker
		// keeps any earlier choice.
		if(resultCode == RESULT_OK && requestCode ==RESULT_TEACHER){
			teacherModel = (TeacherModel) data.getSerializableExtra("teacher");
			btnName.setText(teacherModel.getName());

		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// OK turns on only when both the teacher button label and the subject text are
			// non-empty; a gray background marks it as off.
			if (!"".equals(btnName.getText().toString()) && !"".equals(subjectText.getText().toString())) {
				//提交按钮可用
				okBtn.setEnabled(true);
				okBtn.setBackgroundResource(R.color.btn_ye);
			} else {
				//提交按钮不可用
				okBtn.setEnabled(false);
				okBtn.setBackgroundResource(R.color.gray);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
