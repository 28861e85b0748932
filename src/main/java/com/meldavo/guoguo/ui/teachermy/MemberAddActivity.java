/*
 * Lets the user pick whether to add a parent or a teacher to a class. It passes the class map it
 * received under "class" on to the chosen add screen. When that screen returns RESULT_OK, this
 * screen passes RESULT_OK back to its own caller and closes.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

import java.util.HashMap;

/**
 * 
 * 功能描述：请求添加成员（教师，家长）
 */

public class MemberAddActivity extends GuoBaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView titleView;
	private HashMap classMap;

	Intent intent;

	/**
	 * Shared by both add screens, so either one's success is handled the same way.
	 */
	private final int RESULT_ADD = 251;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add);
		initView();
		initData();
	}

	/**
	 * The View parameter fits the click-handler signature and is not read.
	 */
	public void requestParent(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this, TeacherParentAddActivity.class);
		startActivityForResult(intent, RESULT_ADD);

	}
	public void requestTeacher(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this, TeacherAddActivity.class);
		startActivityForResult(intent, RESULT_ADD);

	}
	@Override
	protected void initView() {

		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("添加成员");

		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// Forwarded unchanged to the add screens under the same "class" key.
		classMap = (HashMap) getIntent().getSerializableExtra("class");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the success back up so the caller can refresh; a cancel leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_ADD:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}

		}

	}
}
