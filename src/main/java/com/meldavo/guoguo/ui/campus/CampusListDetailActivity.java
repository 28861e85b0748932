/*
 * Shows one campus-information item as a web page in a WebView and lets the user open its pictures
 * full screen. The page address is chosen from the "title", "cId", "reqCode" and "userId" intent
 * extras. Each time a page finishes loading, injected JavaScript collects every img src and passes
 * the list back through the "local_obj" bridge into picList. The touch listener then matches a
 * tapped image's URL against picList and opens PictureDetailsActivity at that index. The back key
 * and the title bar both lead back out, the key first stepping through the WebView's history.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.JSGetPicUrl;
import com.meldavo.guoguo.ui.PictureDetailsActivity;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 校园信息cId的详情
 */
public class CampusListDetailActivity extends BaseActivity {
    //返回按钮
    @ViewInject(R.id.include_common_title_layout)
    private LinearLayout backLayout;

    //标题文本控件
    @ViewInject(R.id.include_common_title_tv)
    private TextView titleTv;

    //校园信息Id
    private String cId;

    //标题名字
    private String title;

    //详情网页
    @ViewInject(R.id.campus_list_detail_webview)
    private WebView webView;
    //按下时与当前的触点位置，用于判断是否点击
    PointF downP = new PointF();
    /**
     * downP is set only on ACTION_DOWN, while curP is overwritten on every event, so at ACTION_UP
     * the two hold the press and release points.
     */
    PointF curP = new PointF();

    //图片字符串List
    private ArrayList<String> picList = new ArrayList<>();

    private String rimSchool;

    //cId的reqCode
    private String reqCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, and injection must come before init,
        // because init uses titleTv and webView.
        setContentView(R.layout.activity_campus_list_detail);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //获取传递过来cId
        cId = getIntent().getStringExtra("cId");
        //获取传递过来的reqCode
        reqCode = getIntent().getStringExtra("reqCode");

        title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        // JavaScript must be on for the script injected in onPageFinished to run and for both
        // bridges to be callable. The script calls window.local_obj, so that registration name
        // must match it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new SampleWebViewClient());
        webView.addJavascriptInterface(new JSGetPicUrl(this), "js2java");
        webView.addJavascriptInterface(new InJavaScriptLocalObj(),"local_obj");
        // With a null or empty title no URL is loaded and the WebView stays blank, though the
        // touch listener is still installed.
        if(title!=null&&!title.equals("")){
            //紧急求助
            if(title.equals("紧急求助")){
                webView.loadUrl(Constant.API_URL + "/rest/mobilecms/listHelpDetail" + "?id=" + cId);
            }
            //爱心互助
            else if(title.equals("爱心互助")){
                webView.loadUrl(Constant.API_URL + "/rest/mobilecms/listAidDetail" + "?id=" + cId);
            }
            //名师杂谈
            else if(title.equals("名师杂谈")){
                //判断是否含有userId
                String userid = getIntent().getStringExtra("userId");
                // A non-empty userId is added as an extra query parameter; otherwise the same
                // endpoint is requested with only cId and reqCode.
                if(userid!=null&&!userid.equals("")){
                    webView.loadUrl(Constant.API_URL+"/rest/mobilecms/newsContentPTDC"+"?cId="+cId+"&reqCode="+reqCode+"&userId="+userid);//PTDC公共;
                }else{
                    webView.loadUrl(Constant.API_URL+"/rest/mobilecms/newsContentPTDC"+"?cId="+cId+"&reqCode="+reqCode);//PTDC公共;
                }
            }
            //班级风采
            else if(title.equals("班级风采")){
                String userid = getIntent().getStringExtra("userId");
                // This title loads a page only when a non-empty userId was passed; without one
                // nothing is loaded.
                if(userid!=null&&!userid.equals("")){
                    webView.loadUrl(Constant.API_URL+"/rest/mobilecms/newsContentPTDC"+"?cId="+cId+"&reqCode="+reqCode+"&userId="+userid);//PTDC公共;
                }
            }else if(reqCode.endsWith("TR")) {
                webView.loadUrl(Constant.API_URL + "/rest/mobilecms/org/newsContentPTDC" + "?cId=" + cId + "&reqCode=" + reqCode);
            }else {
                webView.loadUrl(Constant.API_URL + "/rest/mobilecms/newsContentPTDC" + "?cId=" + cId + "&reqCode=" + reqCode);//PTDC公共;
            }
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg0) {
                curP.x = arg0.getX();
                curP.y = arg0.getY();
                if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
                    downP.x = arg0.getX();
                    downP.y = arg0.getY();
                }

                if (arg0.getAction() == MotionEvent.ACTION_UP) {
                    // A press counts as a tap when it moves under 5 px on both axes. For example,
                    // down at (100,200) and up at (103,198) gives differences of 3 and 2, so it is
                    // a tap.
                    if (Math.abs((downP.x - curP.x)) < 5 && Math.abs((downP.y - curP.y)) < 5) {
                        WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();

                        if (hitTestResult != null) {
                            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                                    hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                // For image hit types the extra is the image URL, which is
                                // compared against picList to find its position.
                                String imgURL = hitTestResult.getExtra().toString();
                                for (int i = 0; i < picList.size(); i++) {
                                    if (imgURL.equals(picList.get(i))) {
                                        Intent intent = new Intent();
                                        intent.setClass(CampusListDetailActivity.this, PictureDetailsActivity.class);
                                        intent.putExtra("currPosition", i);
                                        intent.putExtra("photoList",picList);
                                        intent.putExtra("canEdit", false);
                                        startActivity(intent);
                                        break;
                                    }
                                }
                                // Once an image is tapped the event is consumed, even if its URL
                                // was not found in picList and nothing opened. Returning false
                                // elsewhere leaves scrolling and link clicks to the WebView.
                                return true;
                            }
                        }

                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history and only closes the activity when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //页面跳转
    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 爱心互助拨号
            if (title.equals("爱心互助")&&url.contains("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The script gathers every img src, joins them with commas through Array.toString, and
            // passes the string to showSource. Because this runs on every finished page, each load
            // appends to picList.
            view.loadUrl("javascript:var a=document.getElementsByTagName('img');" + "var list = new Array();" +
                    "for(i=0;i<a.length;i++){list.push(a[i].src);};"
                    +"window.local_obj.showSource(list.toString());");

        }

    }
    /* 与js交互时用到的方法，在js里直接调用的 */
    final class InJavaScriptLocalObj {
        /**
         * The annotation is what exposes this method to page JavaScript on newer Android versions.
         */
        @JavascriptInterface
        public void showSource(String html) {
            //保存src
            if (!TextUtils.isEmpty(html)) {
                // The comma-joined string from the injected script is split back into separate
                // URLs, and each call appends to picList without removing earlier entries.
                String list[] = html.split("\\,");
                if (list.length > 0) {
                    for (String str : list) {
                        //去除编辑器自带的图家图标
                        if (!str.endsWith("icon-word.png")) {
                            picList.add(str);
                        }
                    }
                }
            }
        }
    }

    @OnClick(R.id.include_common_title_layout)
    private void onBackClick(View view){
        // The title-bar back area closes the activity directly, skipping the WebView history that
        // the back key walks through.
        finish();
    }
}
