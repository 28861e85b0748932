package com.meldavo.guoguo.ui.opencourse;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.happywrite.WritePostureActivity1;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 果果优课 课程视频播放页：播放调用方传来的乐视云参数（data），标题为课程名（title）
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {

    public static final String DATA = "data";
    private Bundle mBundle;
    private String mPlayUrl;
    private int mPlayMode;
    private boolean mHasSkin;
    private boolean mPano;
    private IMediaDataVideoView videoView;
    private long beginTime;
    private TextView timeText;
    private View headerContainer;
    private String title;
    private EaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        title = getIntent().getStringExtra("title");
        loadDataFromIntent();
        initView();
    }

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        headerContainer = findViewById(R.id.headerContainer);
        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(this);
        initLetv();
        if (videoView instanceof UIVodVideoView) {
            ((UIVodVideoView) videoView).setVideoTitle(title);
        }
    }

    private void initLetv() {
        // 根据playmode的不同，来设定videoview
        switch (mPlayMode) {
            case 10000: // 点播
                videoView = mHasSkin ? (mPano ? new UIPanoVodVideoView(this) : new UIVodVideoView(this))
                        : (mPano ? new PanoVodVideoView(this) : new VodVideoView(this));
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        videoView.setVideoViewListener(mVideoViewListener);

        // 将videoview添加至播放容器
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        videoContainer.addView((View) videoView, WritePostureActivity1.computeContainerSize(this, 16, 9));

        // 播放本地或者网络的url
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }

        timeText = (TextView) findViewById(R.id.time_text);
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_widget_title_bar_left_layout:
                onBackPressed();
                break;
        }
    }

    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
            if (mBundle == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                // 播放地址
                mPlayUrl = mBundle.getString("path");
                // 播放模式，可选直播点播,注意区分
                mPlayMode = mBundle.getInt("playMode", -1);
                mHasSkin = mBundle.getBoolean("hasSkin");
                mPano = mBundle.getBoolean("pano");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerContainer.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            switch (event) {
                case 206:
                    if (bundle.getInt("status_code") == 500006 && timeText != null) {
                        float num = (System.currentTimeMillis() - beginTime) / 1000f;
                        timeText.setText("起播耗时：" + num + "秒");
                    }
                    break;
                case 208:
                    if (videoView != null) {
                        videoView.onStart();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rates) {
            // 优先选择高清档位，没有则返回空串
            for (Map.Entry<String, String> entry : rates.entrySet()) {
                if (entry.getValue().equals("高清")) {
                    return entry.getKey();
                }
            }
            return "";
        }
    };
}
