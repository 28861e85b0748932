/*
 * Plays the verse videos of one poem next to a list of its verses. onCreate takes the poem from
 * the "poemBean" extra and the player settings from the "data" bundle. initView then fills the
 * title bar and list and creates the player in initLetv. Tapping a verse passes its video URL and
 * numbered title to LetvParamsUtil.changeVideo and redraws the list, whose rows mark the checked
 * position as "正在播放". Player events come back through mVideoViewListener, and lifecycle and
 * orientation changes are forwarded to the same player view.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CommonAdapterZH;
import com.meldavo.guoguo.adapter.ViewHolder;
import com.meldavo.guoguo.model.Poems;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassicalPoetryWritingActivity extends BaseActivity implements View.OnClickListener {
    public static final String DATA = "data";
    private String mPlayUrl;
    /**
     * Read from the bundle key "playMode", defaulting to -1 there; only 10000 selects an on-demand
     * view in initLetv.
     */
    private int mPlayMode;
    private TextView timeText;
    /**
     * Wall-clock milliseconds taken when the player is set up, used by handlePlayerEvent to report
     * start-up time.
     */
    private long beginTime;
    private boolean mHasSkin;
    private boolean mPano;

    private EaseTitleBar titleBar;
    private View headerContainer;

    private ListView classical_listView;
    private List<Poems.PoemBean.VerseBean> dataList;
    private ClassicalPoetryWritingAdapter classicalPoetryWritingAdapter;
    private IMediaDataVideoView videoView;
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

    private Bundle mBundle;
    /**
     * The poem whose verses fill the list; it must be in the extras, since initView reads its
     * number, title and verse list directly.
     */
    private Poems.PoemBean poemBean;

    /**
     * 设置清晰度的监听
     */
    VideoViewListener mVideoViewListener = new VideoViewListener() {

        /**
         * 回调接口方法，返回当前的一些状态。
         */
        @Override
        public void onStateResult(int event, Bundle bundle) {
            // Each event goes to all three handlers in turn; only handlePlayerEvent has a body.
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        /**
         * 获取清晰度接口方法，用此方法返回清晰度level.<br />
         *
         * @return 设置播放时选择为某个清晰度
         */
        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> map) {
            rateMap = map;
            // Returns the key of the first entry labelled "高清" in map order, for example "k2" from
            // {"k1":"流畅","k2":"高清"}, or an empty string when none has that label.
            for (Map.Entry<String, String> rates : map.entrySet()) {
                if (rates.getValue().equals("高清")) {// 选择高清
                    return rates.getKey();
                }
            }
            return ""; // 没有高清时返回空
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format and keep-screen-on flag are set before super.onCreate and
        // setContentView, so the screen stays on during playback.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classical_poetry_writing);


        poemBean = (Poems.PoemBean) getIntent().getExtras().get("poemBean");
        // Must come before initView, because initLetv reads the player fields this call fills in.
        loadDataFromIntent();
        initView();
    }

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        headerContainer = findViewById(R.id.headerContainer);

        // The title joins number and poem title with a dot, so number 5 and title "静夜思" give
        // "5.静夜思".
        titleBar.setTitle(poemBean.getNumber() + "." + poemBean.getTitle());
        titleBar.setLeftLayoutClickListener(this);
        dataList = poemBean.getVerse();
        classical_listView = (ListView) findViewById(R.id.classical_listView);
        classicalPoetryWritingAdapter = new ClassicalPoetryWritingAdapter(this, dataList, R.layout.item_classical_poetry_writing);
        classical_listView.setAdapter(classicalPoetryWritingAdapter);
        // Starts with the first verse checked so its row shows "正在播放", matching the "1." video
        // title set below.
        classical_listView.setItemChecked(0, true);
        classical_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Numbering is 1-based, so the third row (position 2) is titled "3." plus its item
                // title.
                changeVideo(dataList.get(position).getVideourl(),(position+1)+"."+dataList.get(position).getItemtitle());
                // Redraws the rows so each convert call re-reads the checked position for its
                // state label.
                classicalPoetryWritingAdapter.notifyDataSetChanged();
            }
        });
        initLetv();
        // Only the skinned non-panoramic view takes a title, and this lookup needs at least one
        // verse in dataList.
        if (videoView instanceof UIVodVideoView) {
            ((UIVodVideoView) videoView).setVideoTitle("1."+dataList.get(0).getItemtitle());
        }
    }

    private void changeVideo(String videourl,String videoName) {
        // Delegates to LetvParamsUtil with the original bundle and the existing player view.
        LetvParamsUtil.changeVideo(videourl,videoName,mBundle,videoView,this);
    }


    private void initLetv() {
        switch (mPlayMode) {
            // When the mode is 10000, mHasSkin and mPano together choose one of four on-demand
            // view classes; any other mode gives the base view.
            case 10000: // 点播
                if (mHasSkin) {
                    videoView = (mPano ? new UIPanoVodVideoView(this) : new UIVodVideoView(this));
                } else {
                    videoView = (mPano ? new PanoVodVideoView(this) : new VodVideoView(this));
                }
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        videoView.setVideoViewListener(mVideoViewListener);
        RelativeLayout videoContainer = (RelativeLayout) this.findViewById(R.id.videoContainer);
        // The player is added in a 16:9 box spanning the screen width.
        videoContainer.addView((View) videoView, computeContainerSize(this, 16, 9));
        // A non-empty "path" takes precedence; otherwise the bundle itself is the source.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
        timeText = (TextView) this.findViewById(R.id.time_text);
        // Taken after setDataSource, so the reported start-up time is measured from here.
        beginTime = System.currentTimeMillis();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_widget_title_bar_left_layout:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
            // Without the bundle only a toast is shown, and mPlayMode stays 0, so initLetv builds
            // the base view.
            if (mBundle == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                mPlayUrl = mBundle.getString("path");
                mPlayMode = mBundle.getInt("playMode", -1);
                mHasSkin = mBundle.getBoolean("hasSkin");
                mPano = mBundle.getBoolean("pano");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded only once initLetv has created the player.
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
        // Landscape hides the header and portrait shows it again; the player is told of every
        // change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            headerContainer.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            // For event 206 with status_code 500006, shows the seconds since beginTime; 2500 ms is
            // shown as 2.5.
            case 206:
                if (bundle.getInt("status_code") == 500006) {
                    long time = System.currentTimeMillis() - beginTime;
                    float num = time / 1000f;
                    if (timeText != null) {
                        timeText.setText("起播耗时：" + num + "秒");
                    }
                }
                break;
            // Event 208 starts playback through the player's onStart.
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;
        }
    }

    private void handleLiveEvent(int state, Bundle bundle) {
    }

    private void handleVideoInfoEvent(int state, Bundle bundle) {
    }

    public static RelativeLayout.LayoutParams computeContainerSize(Context context, int videoWidth, int videoHeight) {
        int width = GGApplication.SCREEN_WIDTH;
        // Integer division keeps the ratio at full width: 720 * 9 / 16 = 405.
        int height = width * videoHeight / videoWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public int dip2px(float dipValue) {
        // Adds 0.5 before truncating to round; 16 dp at density 1.5 is 24.0 + 0.5, which gives 24
        // px.
        final float scale = getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }

    private class ClassicalPoetryWritingAdapter extends CommonAdapterZH<Poems.PoemBean.VerseBean> {

        public ClassicalPoetryWritingAdapter(Context context, List<Poems.PoemBean.VerseBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Poems.PoemBean.VerseBean item, int position) {
            // Rows show only the verse's item title, without the number prefix used for the video
            // title.
            holder.setText(R.id.tv_classical_poetry_writing, item.getItemtitle());
            holder.setText(R.id.tv_classical_poetry_writing_state, classical_listView.getCheckedItemPosition() == position ? "正在播放" : "播放");
        }
    }
}
