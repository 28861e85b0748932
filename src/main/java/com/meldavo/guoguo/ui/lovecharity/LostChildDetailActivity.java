/*
 * Shows a server-hosted page in a WebView under a title bar, both taken from the launching Intent.
 * init reads the "url" and "title" extras, configures the WebView and loads the page. The
 * WebViewClient hands tel: links to the dialer. onKeyDown walks back through the WebView history
 * before leaving, and tapping the title bar closes the screen.
 */
package com.meldavo.guoguo.ui.lovecharity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LostChildDetailActivity extends BaseActivity {

    @ViewInject(R.id.lost_child_detail_webview)
    private WebView webView;

    private String url;
    private String title;

    @ViewInject(R.id.include_common_title_layout)
    private LinearLayout backLayout;

    @ViewInject(R.id.include_common_title_tv)
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_child_detail);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        titleTv.setText(title);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the link was handled here; false lets the WebView load it
                // itself.
                boolean handle=false;

                // Phone links open the dialer instead of loading in the WebView
                if(url.contains("tel:")){
                    Uri uri=Uri.parse(url);
                    Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                    startActivity(intent);
                    handle=true;
                }else{
                    // The base WebViewClient returns false here, so every non-phone link loads
                    // inside this same WebView.
                    handle=super.shouldOverrideUrlLoading(view,url);
                }
                return handle;
            }

        });
        // The "url" extra is a path placed after "/guoguo", so "/a.html" becomes API_URL +
        // "/guoguo/a.html". A missing extra is concatenated as the text "null".
        webView.loadUrl(Constant.API_URL+"/guoguo" + url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView. Only when that history is
        // empty does the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.include_common_title_layout)
    private void onBackClick(View view){
        finish();
    }
}
