/*
 * Displays one fixed banner image with its title, chosen by the position string in the launching
 * intent, and closes on the back button.
 */
package com.meldavo.guoguo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;

public class ImageViewActivity extends GuoBaseActivity implements View.OnClickListener {
    ImageView imageView;
    Button backBtn;

    TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);

        imageView=(ImageView)findViewById(R.id.imageview);
        // Only "1", "3" and "4" are handled; any other value, including a missing extra, leaves
        // the layout's default title and image. Comparing from the literal keeps a null extra from
        // throwing.
        String position = getIntent().getStringExtra("position");
        if ("1".equals(position)) {
            titleView.setText("爱心公益");
            // The picture is set as the view's background, not its image source, so it is
            // stretched to the view's bounds.
            imageView.setBackgroundResource(R.mipmap.home_page1);

        }
        if ("3".equals(position)) {
            titleView.setText("视频征集活动");
            imageView.setBackgroundResource(R.mipmap.home_page3);
        }
        if ("4".equals(position)) {
            titleView.setText("好礼免费送");
            imageView.setBackgroundResource(R.mipmap.home_page4);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
        }
    }


}
