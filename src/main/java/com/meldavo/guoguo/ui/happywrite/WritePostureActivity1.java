/*
 * Shows a list of writing-posture lessons above a video player and plays the chosen lesson.
 * onCreate reads the title, the starting position, the lesson list and a play-parameter Bundle
 * from the Intent. initView then builds the list and calls initLetv, which picks the player class
 * from mPlayMode, mHasSkin and mPano. Tapping a row hands that row's video URL and title to a
 * shared helper that switches the current player, then redraws the rows so the checked one shows
 * the playing label. Lifecycle and configuration callbacks are passed on to the player, and its
 * state events are routed through mVideoViewListener.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CommonAdapterZH;
import com.meldavo.guoguo.adapter.ViewHolder;
import com.meldavo.guoguo.model.WritePostureModel;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WritePostureActivity1 extends BaseActivity implements View.OnClickListener {

    private ListView WritePosture_listView;

    /**
     * Intent extra key under which the caller passes the play-parameter Bundle that
     * loadDataFromIntent reads.
     */
    public static final String DATA = "data";
    private Bundle mBundle;
    private String mPlayUrl;
    /**
     * Play mode from the Bundle; it is -1 when the key is missing, which sends initLetv to its
     * default branch.
     */
    private int mPlayMode;
    /**
     * mHasSkin and mPano together pick one of the four VOD view classes in initLetv;
     * Bundle.getBoolean gives false for a missing key.
     */
    private boolean mHasSkin;
    private boolean mPano;
    private IMediaDataVideoView videoView;
    /**
     * Wall-clock time just after the data source is set, used by handlePlayerEvent to report
     * start-up time.
     */
    private long beginTime;
    private TextView timeText;
    private View headerContainer;
    private String title;
    /**
     * Index of the lesson to check and title at start, from the "position" extra, defaulting to 0.
     */
    private int position;
    private ArrayList<WritePostureModel.WritingBean> dataList;
    private WritePostureActivity1Adapter writePostureAdapter;
    private EaseTitleBar titleBar;
    /**
     * Holds the most recent rate map from the player; onGetVideoRateList replaces it.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and the keep-screen-on flag are set before the content view is attached,
        // so the screen stays awake while this activity is shown.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_posture1);
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
        // Requires the Intent to carry extras with a "dataList" list; the cast to the bean list is
        // unchecked.
        dataList = (ArrayList<WritePostureModel.WritingBean>) getIntent().getExtras().get("dataList");
        // Must run before initView, because initLetv reads mPlayMode, mHasSkin, mPano, mPlayUrl
        // and mBundle.
        loadDataFromIntent();
        initView();

    }

    private void initView() {

        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        headerContainer = findViewById(R.id.headerContainer);
        titleBar.setTitle("写字姿势");
        titleBar.setLeftLayoutClickListener(this);
        WritePosture_listView = (ListView) findViewById(R.id.WritePosture_listView);

        // The adapter receives the ListView so each row can compare its own position with the
        // checked item.
        writePostureAdapter = new WritePostureActivity1Adapter(WritePostureActivity1.this, dataList, R.layout.item_write_posture, WritePosture_listView);

        WritePosture_listView.setAdapter(writePostureAdapter);

        // Checks the starting lesson, which the adapter shows as the playing label, and scrolls it
        // into view.
        WritePosture_listView.setItemChecked(position,true);
        WritePosture_listView.setSelection(position);

        WritePosture_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped row, not the field. The name is the one-based index
                // joined directly to the title, e.g. row 2 titled "A" gives "3A".
                changeVideo(dataList.get(position).getVideourl(),position+1+dataList.get(position).getTitle());
                // Redraws the rows so each one reads getCheckedItemPosition again and updates its
                // state label.
                writePostureAdapter.notifyDataSetChanged();
            }
        });
        // Creates the player; videoView stays null until this call.
        initLetv();
        // Sets the title only when the player is a UIVodVideoView, using the same one-based
        // "n.title" form as the list rows.
        if (videoView instanceof UIVodVideoView) {
            ((UIVodVideoView) videoView).setVideoTitle((position+1)+"."+dataList.get(position).getTitle());
        }


    }

    private void changeVideo(String url,String name) {
        // Delegates the switch to a shared helper, passing the current Bundle, the player and this
        // activity.
        LetvParamsUtil.changeVideo(url,name,mBundle,videoView,this);
    }

    private void initLetv() {

        // 根据playmode的不同，来设定videoview
        switch (mPlayMode) {

            case 10000: // 点播

                // hasSkin selects the UI variant and pano selects the panoramic one; e.g.
                // hasSkin=true with pano=false gives UIVodVideoView.
                videoView = mHasSkin ? (mPano ? new UIPanoVodVideoView(this) : new UIVodVideoView(this))
                        : (mPano ? new PanoVodVideoView(this) : new VodVideoView(this));


                break;
            default:
                // Any other mode, including the -1 fallback, gets the base media-data view.
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        // The listener is attached before setDataSource, so state events raised while loading
        // reach the handlers.
        videoView.setVideoViewListener(mVideoViewListener);

        // 将videoview添加至播放容器
        RelativeLayout videoContainer = ((RelativeLayout) findViewById(R.id.videoContainer));
        /*
         * 竖屏视频参考参数16：9
		 */
        videoContainer.addView((View) videoView, computeContainerSize(this,16,9));

        // 播放本地或者网络的url
        if (!TextUtils.isEmpty(mPlayUrl)) {
            // A non-empty "path" URL takes priority; otherwise the whole Bundle is passed as the
            // data source.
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
                // The title bar's left area acts as the back button.
                onBackPressed();
                break;
        }
    }

    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If no Bundle arrives, a toast is shown and the play fields keep their Java defaults;
            // mPlayMode is then 0, which still falls to initLetv's default branch.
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
            // Passes pause and resume to the player so playback follows the activity's visibility.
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
        // Hides the header in landscape and restores it in portrait; any other orientation value
        // leaves it unchanged.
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
            // Every event goes through all three handlers in turn, and each one ignores codes it
            // does not handle.
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rates) {
            // Stores the map, then returns the key of the first entry whose label is 高清, in
            // LinkedHashMap insertion order; e.g. {a:标清, b:高清} returns "b".
            rateMap = rates;
            // 优先选择高清档位，没有则返回空串
            Iterator<Map.Entry<String, String>> entrys = rateMap.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                if (entry.getValue().equals("高清")) {
                    return entry.getKey();
                }
            }
            return "";
        }

    };
    private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case 206:
                long currentTimeMillis = System.currentTimeMillis() - beginTime;
                // Converts elapsed milliseconds to seconds as a float, e.g. 1530 ms gives 1.53.
                float num = (float) currentTimeMillis / 1000;
                int statusCode = bundle.getInt("status_code");
                // Only this status code updates the timing label; any other status leaves it
                // unchanged.
                if (statusCode == 500006) {
                    if (timeText != null) {
                        timeText.setText("起播耗时：" + num + "秒");
                    }
                }
                break;
            case 208:
                if (videoView != null) {
                    // On this event the player is started explicitly.
                    videoView.onStart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty, although the listener still calls it for every event.
     */
    private void handleVideoInfoEvent(int state, Bundle bundle) {
    }

    private void handleLiveEvent(int state, Bundle bundle) {
    }

    /**
     * 返回参数就是一个view的宽高（单位是像素px）的集合
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context context, int mWidth, int mHeight) {
        int width = GGApplication.SCREEN_WIDTH;
        // Height keeps the requested ratio using the screen width and integer division; a width of
        // 1080 at 16:9 gives 1080*9/16 = 607. mWidth must be non-zero.
        int height = width * mHeight / mWidth;
        // The MATCH_PARENT values are overwritten just below with the computed pixel size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = width;
        lp.height = height;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 60 dp at density 3.0
        // gives 180.
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * Binds each lesson's numbered title, its image (base URL plus the bean's image path) and a
     * state label.
     */
    private class WritePostureActivity1Adapter extends CommonAdapterZH<WritePostureModel.WritingBean> {

        private ListView writePosture_listView;
        public WritePostureActivity1Adapter(Context context, List<WritePostureModel.WritingBean> data, int layoutId, ListView writePosture_listView) {
            super(context, data, layoutId);
            this.writePosture_listView = writePosture_listView;
        }

        @Override
        public void convert(ViewHolder holder, WritePostureModel.WritingBean writingBean, int position) {
            holder.setText(R.id.tv_write_posture,(position+1)+"."+writingBean.getTitle());
            ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL +writingBean.getImgurl(), (ImageView) holder.getView(R.id.iv_write_posture), ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));
            // Compares this row with the ListView's checked position, so at most one row shows
            // 正在播放 and every other row shows 播放.
            holder.setText(R.id.tv_write_posture_state,writePosture_listView.getCheckedItemPosition() == position ?  "正在播放" : "播放");
        }
    }
}
