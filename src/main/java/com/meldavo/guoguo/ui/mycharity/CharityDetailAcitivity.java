/*
 * Shows the detail page of one help request by loading the server's detail URL into a WebView,
 * with the id from the launching Intent as a query parameter; the back button is the only control.
 */
package com.meldavo.guoguo.ui.mycharity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

/**
 * 求助信息详情
 */
public class CharityDetailAcitivity extends GuoBaseActivity implements
        View.OnClickListener {

    private TextView titleView;// title
    private Button backBtn;// 后退
    private String id, url;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_detail);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("求助信息");

        webView = (WebView) findViewById(R.id.charity_detial);
    }

    @Override
    protected void initData() {
        // Without an "id" extra, string concatenation yields "?id=null" in the loaded URL.
        id = getIntent().getStringExtra("id");
        url = getString(R.string.baseUrl) + getString(R.string.url_help_detail);
        webView.loadUrl(url + "?id=" + id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                this.onBackPressed();
                break;

            default:
                break;

        }

    }

}
