/*
 * Shows one regional education article in a WebView and links to the school that published it.
 * initView must run before initData, because initData writes into the title and source views and
 * loads the page into the WebView that initView sets up. The intent extras give the content id,
 * which picks the page URL, and the school type, id and name, which the source row uses to open a
 * campus or nearby-school screen. Page scripts can reach a JSGetPicUrl object, and their alert
 * dialogs are confirmed without being shown.
 */
package com.meldavo.guoguo.ui.regionaleducation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.JSGetPicUrl;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.campus.CampusEducationActivity;
import com.meldavo.guoguo.ui.train.RimSchoolActivity;
import com.meldavo.guoguo.utils.Constant;

/**
 * 区域教育详情
 */
public class RegionalEducationDetailActivity extends GuoBaseFragmentActivity {
    private TextView titleView,tv_source;
    private WebView webView;
    /**
     * Each is filled from the intent extra of the same name in initData and stays null when that
     * extra is absent.
     */
    private String contentId,title,schoolType,schoolName,schoolId;

    private RelativeLayout layout_look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regional_education_detail);

        // Order matters: initData calls setText and loadUrl on views that initView looks up.
        initView();
        initData();
    }

    public void back(View view){
        onBackPressed();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        tv_source = (TextView) findViewById(R.id.tv_source);
        layout_look = (RelativeLayout) findViewById(R.id.layout_look);

        // A schoolType of "1" opens CampusEducationActivity and "2" opens RimSchoolActivity. Any
        // other value, null included, makes the tap do nothing.
        layout_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看该学校详情
                if("1".equals(schoolType)){
                    openDetialActivity(CampusEducationActivity.class);

                } else if("2".equals(schoolType)){
                    openDetialActivity(RimSchoolActivity.class);
                }
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        // API 19 and above reflow text to a readable size with TEXT_AUTOSIZING, and older versions
        // fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript has to be on for the page's own scripts and for the js2java bridge added
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        webView.setWebChromeClient(new MyWebChromeClient());
        // Page scripts reach this JSGetPicUrl instance as the global object js2java.
        webView.addJavascriptInterface(new JSGetPicUrl(this),"js2java");
    }
    /**
     * 打开某学校
     */
    private void openDetialActivity(Class cls){
        Intent intent=new Intent(this,cls);
        // The id goes out under the key "schId", not the "schoolId" key it was read from.
        intent.putExtra("schId",schoolId);
        intent.putExtra("schoolName",schoolName);
        this.startActivity(intent);
    }

    @Override
    protected void initData() {

        contentId = getIntent().getStringExtra("contentId");
        title = getIntent().getStringExtra("title");
        schoolType = getIntent().getStringExtra("schoolType");
        schoolName = getIntent().getStringExtra("schoolName");
        schoolId = getIntent().getStringExtra("schoolId");

        titleView.setText(title);
        // String concatenation turns a missing schoolName into the text "null" after the label.
        tv_source.setText("来源："+schoolName);

        // For contentId "42" this loads API_URL followed by
        // "/rest/mobileeducation/content?contentId=42".
        webView.loadUrl(Constant.API_URL+"/rest/mobileeducation/content?contentId="+contentId);
    }

    /**
     * Returning true after confirm() tells the WebView the alert is handled, so no dialog appears
     * and the page script carries on at once.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }
}
