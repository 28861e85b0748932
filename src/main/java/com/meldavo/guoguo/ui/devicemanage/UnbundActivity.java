/*
 * Device unbinding screen that shows the unbinding layout. initView gives the header its title and
 * makes the back button leave through onBackPressed, and initData does nothing.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

/**
 * Description 设备解绑界面
 *
 */
public class UnbundActivity extends GuoBaseActivity implements View.OnClickListener {

    /**
     * Header title view; it is set to 设备解绑 in initView.
     */
    private TextView titileView;

    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_unbund);
    }

    @Override
    protected void initView() {
       titileView  = (TextView) findViewById(R.id.include_title_head_title);
        titileView.setText("设备解绑");

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back button is the only click handled; every other view falls to default.
            case R.id.include_title_head_back://返回
                onBackPressed();
                break;
            default:
                break;

        }
    }
}
