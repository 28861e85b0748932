/*
 * Inflates the class notice layout; its view and data setup hooks are empty, so the screen shows
 * only the static layout.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

/**
 * 班级公告Activity
 */
public class TeacherClassNoticeActivity extends GuoBaseActivity {

	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_notice);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	
}
