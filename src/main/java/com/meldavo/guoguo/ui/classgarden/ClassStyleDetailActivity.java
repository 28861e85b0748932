/*
 * Shows a class profile page as web content. The title, class type and class id are read from the
 * launching Intent, and the class type picks both the page address and the request code. The
 * WebView is set up with JavaScript on, a "js2java" bridge and auto-confirmed alerts, and then
 * loads the page with reqCode and cId as query parameters. initData does no work.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.JSGetPicUrl;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;

/***
 * 班级风采
 * 
 * 
 */
public class ClassStyleDetailActivity extends GuoBaseFragmentActivity {
	private WebView webView;
	private String urlWebView;//本界面webviewurl
	
	private TextView titleView;// 标题
	private String title;
	private String classType;
	
	private String reqCode;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_style_detail);
		initView();
		initData();
	}

	/**
	 * 返回
	 * @param v
	 */
	public void back(View v) {
		this.onBackPressed();
	}
	
	@Override
	protected void initView() {
		title = getIntent().getStringExtra("title");
		classType = getIntent().getStringExtra("classType");
		titleView = (TextView) findViewById(R.id.include_common_title_tv);
		titleView.setText(title);
		cid = getIntent().getStringExtra("cid");
		
		//classType 为 1 时加载 TR 的webview，否则加载默认的webview
		if("1".equals(classType)){
			urlWebView = getString(R.string.baseUrl)+getString(R.string.url_tr_rimschool_webview);
			reqCode="ClassStyleTR";
		}else{
			urlWebView = getString(R.string.baseUrl)+getString(R.string.url_webview);
			reqCode="ClassStyle";
		}
		
		webView = (WebView) findViewById(R.id.webview);
		// TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
		if (Build.VERSION.SDK_INT >= 19) {
    		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
        	webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
		WebSettings webSettings = webView.getSettings();
		// 不保存密码
		webSettings.setSavePassword(false);
		// 不保存表单数据
		webSettings.setSaveFormData(false);
		// 开启javascript
		webSettings.setJavaScriptEnabled(true);
		// 不支持缩放
		webSettings.setSupportZoom(false);

		webView.setWebChromeClient(new MyWebChromeClient());
		// Page scripts can reach the JSGetPicUrl object as js2java. It is registered before
		// loadUrl so that the loaded page sees it.
		webView.addJavascriptInterface(new JSGetPicUrl(ClassStyleDetailActivity.this), "js2java");

		// For example, the default type with cid "42" loads the default page with
		// "?reqCode=ClassStyle&cId=42" appended.
		webView.loadUrl(urlWebView + "?reqCode=" + reqCode+"&cId="+cid);

	}

	@Override
	protected void initData() {

	}
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming resumes the page script, and returning true tells the WebView that the
			// alert was handled, so no native dialog is shown.
			result.confirm();
			return true;
		}
	}

}
