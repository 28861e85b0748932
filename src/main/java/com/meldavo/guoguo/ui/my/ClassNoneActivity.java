/*
 * Shown when there is no class yet. It opens ClassAddActivity, and once that returns RESULT_OK it
 * hands the same result data back to its own caller and closes, so the caller receives the added
 * class.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

/**
 * 班级为空
 *
 */
public class ClassNoneActivity extends GuoBaseActivity implements View.OnClickListener {

	/*************基本控件*************/
	/** 返回按钮 */
	private Button backBtn;
	/** 标题控件 */
	private TextView titleView;
	 /** 添加班级 **/
	private final int CLASS_ADD = 700; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_none_class);
		initView();
		initData();
	}
	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("添加班级");
	}
	@Override
	protected void initData() {
		
		
	}
	
	/**
	 * 添加班级
	 * 
	 * @param v
	 */
	public void addClass(View v) {
		Class<ClassAddActivity> c = ClassAddActivity.class;
		Bundle bundle = new Bundle();
		// The empty bundle carries no extras; CLASS_ADD (700) marks the request.
		openActivityForResult(c, bundle, CLASS_ADD);
	}
	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		// The request code is not checked, so any successful result closes this screen; a
		// cancelled result leaves it open.
		if (aResultCode == RESULT_OK) {
			setResult(RESULT_OK, aData);
			finish();
		}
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
