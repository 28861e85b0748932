package com.meldavo.guoguo.ui.campus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;

/**
 * 更多新闻（最新公告、校园新闻、教育新闻）
 */
public class NewsMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        TextView titleView = (TextView) findViewById(R.id.include_common_title_tv);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    public void back(View v) {
        onBackPressed();
    }
}
