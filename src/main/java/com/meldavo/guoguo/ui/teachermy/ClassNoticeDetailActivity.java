/*
 * Shows the detail page of one class notice in a WebView. All the work happens in initView: it
 * reads the "notice" extra, picks an endpoint and a reqCode from the user's role, and loads the
 * page. initData does nothing.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.NoticeModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

import java.util.HashMap;

/**
 * 班级通知详情
 *
 */
public class ClassNoticeDetailActivity extends GuoBaseActivity implements
		View.OnClickListener {

	private Button backBtn;
	private TextView titleView;
	WebView webView;

	private HashMap classMap;
	private NoticeModel noticeModel;

	private String reqCode;
	 String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice_detail);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("班级公告详情");

		classMap = (HashMap) getIntent().getSerializableExtra("class");
		noticeModel=(NoticeModel) getIntent().getSerializableExtra("notice");
		
		// The role "trteacher" uses the TR detail endpoint with reqCode "ClassNoticeTR", and any
		// other role uses the plain endpoint with "ClassNotice".
		if(user.getRoleCode().equals("trteacher")){
			reqCode = "ClassNoticeTR";
			url= getString(R.string.baseUrl)+ getString(R.string.url_tr_teacher_notice_detail);
		} else {
			reqCode = "ClassNotice";
			url= getString(R.string.baseUrl)+ getString(R.string.url_teacher_notice_detail);
		}
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, links the page opens load inside this WebView instead of going
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		
		// For a notice with id 7 and the role "trteacher", this loads url followed by
		// "?cId=7&reqCode=ClassNoticeTR". A missing "notice" extra throws here.
		webView.loadUrl(url+"?cId="+noticeModel.getId()+"&reqCode="+reqCode);
		
	}
	
	@Override
    protected void initData() {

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
