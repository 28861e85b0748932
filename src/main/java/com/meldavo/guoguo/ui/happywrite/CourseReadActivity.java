/*
 * Plays one course video in a 16:9 container and lets the user switch among three videos with a
 * radio group. onCreate reads a bundle under the DATA extra and a "map" extra from the intent.
 * initView binds the widgets, then initData sets the title and radio listener and ends by building
 * the player in initLetv. Player state callbacks go through mVideoViewListener, which hands every
 * event to three handlers, of which only handlePlayerEvent acts. Lifecycle and configuration
 * changes are forwarded to the player once it exists.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public class CourseReadActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the player bundle, read by loadDataFromIntent and again in onCreate for
     * the "hasSkin" and "pano" flags.
     */
    public static final String DATA = "data";
    private View headerView;
    private RelativeLayout titleLayout;
    private ImageButton menuBtn, backBtn;
    private TextView titleView, timeText;
    private IMediaDataVideoView videoView;
    private Bundle mBundle;
    /**
     * Starts empty and is replaced by whatever map the player passes to onGetVideoRateList.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

    private RadioGroup radioGroup;
    private RadioButton rb_qwgd, rb_qwyd, rb_qwfd;
    private String mPlayUrl;
    private boolean mHasSkin;
    private boolean mPano;
    private int mPlayMode;
    VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> videoRateMap) {
            // The chosen rate is the key of the first entry whose label equals "高清"; for
            // {"a":"标清","b":"高清"} the loop stops at "b" and returns it, and the rate stays empty
            // when no label matches.
            rateMap = videoRateMap;
            String rate = "";

            for (Map.Entry<String, String> entry : videoRateMap.entrySet()) {
                if (entry.getValue().equals("高清")) {
                    rate = entry.getKey();
                    break;
                }
            }
            return rate;
        }
    };
    private EaseTitleBar titleBar;
    private String title;
    private Map<String, Object> mapData;
    private long beginTime;
    /**
     * Starts at rb_qwyd, the button checked in initData, so only picking a different button
     * reloads a video.
     */
    private int rb_id = R.id.rb_qwyd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and keep-screen-on are set before super.onCreate so they apply to the
        // whole playback session.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_read);
        loadDataFromIntent();
        // These two flags pick which of four skinned or plain video views initLetv builds for mode
        // 10000.
        mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
        mPano = getIntent().getBundleExtra(DATA).getBoolean("pano");
        // Holds the title plus the three playback addresses under "qwyd", "qwfd" and "qwgd" that
        // initData reads.
        mapData = (Map<String, Object>) getIntent().getExtras().get("map");
        // initView must run first because initData uses titleView, radioGroup and rb_qwyd, and
        // initLetv (called from initData) needs mPlayMode and mBundle from loadDataFromIntent.
        initView();
        initData();
    }

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.listen_write_title_bar);
        titleView = (TextView) titleBar.findViewById(R.id.include_widget_title_bar_title);
        titleLayout = (RelativeLayout) titleBar.findViewById(R.id.include_widget_title_bar_root);
        headerView = (LinearLayout) findViewById(R.id.headerView);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_gyf);
        rb_qwgd = (RadioButton) findViewById(R.id.rb_qwgd);
        rb_qwyd = (RadioButton) findViewById(R.id.rb_qwyd);
        rb_qwfd = (RadioButton) findViewById(R.id.rb_qwfd);
    }

    private void initData() {
        titleView.setText(mapData.get("title").toString());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Checked before the listener is attached, so this triggers no changeVideo; the first
        // video comes from initLetv's data source.
        rb_qwyd.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each case updates rb_id before switching, so tapping the already-playing choice
                // does nothing.
                switch (checkedId) {
                    case R.id.rb_qwyd:
                        changeRbTopView(1);
                        // 切换视频
                        if (rb_id != R.id.rb_qwyd) {
                            rb_id = R.id.rb_qwyd;
                            changeVideo(mapData.get("qwyd").toString(), null);
                        }
                        break;
                    case R.id.rb_qwfd:
                        changeRbTopView(2);
                        // 切换视频
                        if (rb_id != R.id.rb_qwfd) {
                            rb_id = R.id.rb_qwfd;
                            changeVideo(mapData.get("qwfd").toString(), null);
                        }
                        break;
                    case R.id.rb_qwgd:
                        changeRbTopView(3);
                        if (rb_id != R.id.rb_qwgd) {
                            rb_id = R.id.rb_qwgd;
                            changeVideo(mapData.get("qwgd").toString(), null);
                        }
                        break;
                }
            }
        });
        initLetv();
    }

    private void changeRbTopView(int flag) {
    }

    private void initLetv() {
        // mPlayMode is 0 when the bundle was missing and -1 when "playMode" is absent, and both
        // take the default branch; for 10000 with hasSkin true and pano false the result is a
        // UIVodVideoView.
        switch (mPlayMode) {
            case 10000:
                if (mHasSkin) {
                    videoView = (mPano ? new UIPanoVodVideoView(this)
                            : new UIVodVideoView(this));
                } else {
                    videoView = (mPano ? new PanoVodVideoView(this)
                            : new VodVideoView(this));
                }
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        // The listener is attached before setDataSource below, so callbacks for the first load
        // reach the handlers.
        videoView.setVideoViewListener(mVideoViewListener);

        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        // The view is cast to View to be added, and sized by computeContainerSize to screen width
        // at 16:9.
        videoContainer.addView((View) videoView,
                computeContainerSize(this, 16, 9));

        // 有播放地址时使用 mPlayUrl, 否则交给播放器按参数处理
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
        //用来显示起播耗时
        timeText = (TextView) findViewById(R.id.time_text);
        //获取当前系统时间
        beginTime = System.currentTimeMillis();

    }

    /**
     * 获取相应数据数据
     */
    private void loadDataFromIntent() {
        // When the DATA bundle is missing a toast is shown and mPlayUrl stays null, so initLetv
        // falls back to setDataSource(mBundle).
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);

            if (null == mBundle) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                mPlayUrl = mBundle.getString("path");
                // Defaults to -1 when absent, which initLetv treats like any unknown mode.
                mPlayMode = mBundle.getInt("playMode", -1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView is created only in initLetv, so each lifecycle forwarder checks for null.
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
        // Landscape hides the header above the video; portrait shows it again, and any other
        // orientation leaves it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    private void handlePlayerEvent(int event, Bundle bundle) {
        switch (event) {
            // With status code 500006 the time since beginTime is shown in seconds; 1530 ms
            // becomes 1530 / 1000f = 1.53.
            case 206:
                if (bundle.getInt("status_code") == 500006) {
                    //获取设置结束时间
                    long endTime = System.currentTimeMillis();
                    //计算起播耗时
                    long time = (endTime - beginTime);// 毫秒
                    float timeS = time / 1000f;//秒
                    if (timeText != null) {
                        timeText.setText("起播耗时：" + (timeS) + "秒");
                    }
                }
                break;
            // Event 208 starts playback through the player's onStart.
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;

            default:
                break;
        }

    }

    private void handleLiveEvent(int event, Bundle bundle) {
    }

    /**
     * 视频信息回调
     */
    private void handleVideoInfoEvent(int event, Bundle bundle) {
    }


    /**
     * Height follows the ratio with integer division: screen width 1080 at 16:9 gives 1080 * 9 /
     * 16 = 607; a widthRatio of 0 throws ArithmeticException.
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context context,
                                                                   int widthRatio,
                                                                   int heightRatio) {
        int width = GGApplication.SCREEN_WIDTH;
        int height = width * heightRatio / widthRatio;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Passes the current bundle and player to LetvParamsUtil.changeVideo; every caller here gives
     * a null videoName.
     */
    private void changeVideo(String playUrl, String videoName) {
        LetvParamsUtil.changeVideo(playUrl, videoName, mBundle, videoView, this);
    }

}
