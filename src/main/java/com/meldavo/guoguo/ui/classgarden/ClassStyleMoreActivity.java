/*
 * Displays a showcase section whose title arrives in the intent. Tapping the content opens
 * CampusListDetailActivity with reqCode "ClassContract", the class id and the title, but only when
 * the title is "班级公约". Tapping the title bar closes the screen.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 班级风采更多
 */
public class ClassStyleMoreActivity extends BaseActivity {
	
	@ViewInject(R.id.include_common_title_layout)
	private LinearLayout backLayout;
	
	@ViewInject(R.id.include_common_title_tv)
	private TextView titleTv;
	
	@ViewInject(R.id.class_garden_class_style_more_content)
	private TextView contentTv;
	
	private String title = "";
	private String classId = "";
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_class_style_more);
		// Injection must follow setContentView so the annotated fields are bound before titleTv is
		// used.
		ViewUtils.inject(this);
		title = getIntent().getStringExtra("title");
		classId = getIntent().getStringExtra("classId");
		titleTv.setText(title);
	}
	
	@OnClick({R.id.class_garden_class_style_more_content})
	private void onDetailClick(View v){
		// With any other title, a tap on the content does nothing.
		if (title.equals("班级公约")) {
			intent.putExtra("reqCode", "ClassContract");
			intent.putExtra("cId", classId);
			intent.putExtra("title", title);
			intent.setClass(ClassStyleMoreActivity.this, CampusListDetailActivity.class);
			startActivity(intent);
		}
	}

	@OnClick({R.id.include_common_title_layout})
	private void onBackClick(View v){
		finish();
	}
}
