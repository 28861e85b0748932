/*
 * Shows a web page in a WebView under a title bar, taking its url and title from the launch intent
 * or from restored state. After each page finishes loading, injected JavaScript gathers the src of
 * every img element and passes the comma-joined list back through a Java bridge, which appends it
 * to picList. A tap on an image that is not a drag then opens PictureDetailsActivity at that
 * image's index in picList. For one specific title an extra button is shown; it opens a list
 * screen if the user is logged in, and the login screen otherwise.
 */
package com.meldavo.guoguo.ui;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.happywrite.XizibenListActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import java.util.ArrayList;

public class HtmlActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private String title;
    private TextView titleView;
    private WebView webView;
    private Button backBtn;
    private Button choosebuy;
    /**
     * Filled only by showSource; entries are only appended, so each finished load adds its images
     * again, and the tap lookup uses the first matching index.
     */
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * downP records where the current gesture went down and curP the latest event position; they
     * are compared on ACTION_UP to tell a tap from a drag.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // Must run before initView, which reads title for the header and the button visibility;
        // initData then loads the url.
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored with putSerializable but read back with getString under the same key, which works
        // because the stored value is a String.
        outState.putSerializable("url", url);
        outState.putString("title", title);
    }

    private void initPass(Bundle savedInstanceState) {
        // Restored state takes precedence over the launching intent, so the same page is reopened
        // after recreation.
        if (savedInstanceState != null) {
            try {
                url = savedInstanceState.getString("url");
                title = savedInstanceState.getString("title");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        url = bundle.getString("url");
                        title = bundle.getString("title");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    protected void initView() {
        choosebuy = (Button) findViewById(R.id.choosebuy);
        choosebuy.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        // A null or empty title is shown as empty text.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // Only this exact title makes the button visible; for any other title it keeps the
        // visibility set in the layout.
        if(("小学语文习字本").equals(title)){
            choosebuy.setVisibility(View.VISIBLE);
        }
        webView = (WebView) findViewById(R.id.charity_detial);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//如果要加载js脚本，必须加上此句
        webView.setWebViewClient(new SampleWebViewClient());
        // The name "local_obj" must match window.local_obj in the script injected by
        // onPageFinished, or showSource is never reached.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curP.x = event.getX();
                curP.y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downP.x = event.getX();
                    downP.y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Movement under 5 px on both axes counts as a tap. For example, down at
                    // (100,200) and up at (103,198) is a tap, while up at (106,200) is not.
                    if (Math.abs(downP.x - curP.x) < 5 && Math.abs(downP.y - curP.y) < 5) {

                        WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                        if (null == result)
                            return false;
                        int type = result.getType();
                        // These three types cover plain images and images inside links, and
                        // getExtra returns the image URL for them.
                        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            String url = result.getExtra().toString();// 获取图片的路径
                            // If the URL is not in picList, for example an icon-word.png image,
                            // nothing opens, but the event is still consumed by returning true.
                            for (int i = 0; i < picList.size(); i++) {
                                if (url.equals(picList.get(i))) {
                                    Intent intent = new Intent();
                                    intent.setClass(HtmlActivity.this, PictureDetailsActivity.class);
                                    intent.putExtra("currPosition", i);
                                    intent.putExtra("photoList", picList);
                                    intent.putExtra("canEdit", false);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            return true;
                        }
                    }
                }
                // Returning false leaves scrolling and normal clicks to the WebView.
                return false;
            }
        });
    }

    protected void initData() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.choosebuy:
                Boolean IsLogin = PreferencesUtils.getBoolean(this, "IsLoginHome");
                if (IsLogin) {
                    openActivity(XizibenListActivity.class);
                }else{
                    Intent intent=new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script runs after every finished page load; list.toString() joins the src values
            // with commas, which showSource splits apart again.
            view.loadUrl("javascript:var a=document.getElementsByTagName('img');" +
                    "var list = new Array();" +
                    "for(i=0;i<a.length;i++){list.push(a[i].src);};" +
                    "window.local_obj.showSource(list.toString());");
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            if (!TextUtils.isEmpty(html)) {
                // A src that itself contains a comma is split into pieces. For example,
                // "a.png,x/icon-word.png" adds only "a.png".
                String[] list = html.split("\\,");
                if (list.length > 0) {
                    for (String url : list) {
                        if(!url.endsWith("icon-word.png")){
                            picList.add(url);
                        }
                    }
                }
            }
        }
    }
}
