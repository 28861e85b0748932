package com.meldavo.guoguo.ui;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;

/**
 * 播放首页传来的点播视频（data）
 */
public class PlayTActivity extends BaseActivity {

    public static final String DATA = "data";
    private IMediaDataVideoView videoView;

    VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            // 准备完成后开始播放
            if (event == 208 && videoView != null) {
                videoView.onStart();
            }
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> videoRateMap) {
            return "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_t);
        Bundle mBundle = getIntent().getBundleExtra(DATA);
        if (mBundle == null) {
            Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            return;
        }
        UIVodVideoView vodVideoView = new UIVodVideoView(this);
        videoView = vodVideoView;
        videoView.setVideoViewListener(mVideoViewListener);
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        videoContainer.addView(vodVideoView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoView.setDataSource(mBundle);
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
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }
}
