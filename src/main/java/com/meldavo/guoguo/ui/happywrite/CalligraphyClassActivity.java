/*
 * Plays a series of lesson videos next to a list of those lessons. onCreate reads the title,
 * starting position and type from the intent. loadDataFromIntent then takes player settings from
 * the "data" bundle, and initView builds the list, picks one of two adapters by type and creates
 * the player through initLetv. Tapping a row passes that lesson's URL and numbered title to
 * LetvParamsUtil.changeVideo and redraws the list, whose rows mark the checked position as "正在播放".
 * Player callbacks arrive through mVideoViewListener, and the lifecycle and configuration methods
 * forward to the same player view.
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
import com.meldavo.guoguo.model.CalligraphyClassInfo;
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalligraphyClassActivity extends BaseActivity implements View.OnClickListener {
    public static final String DATA = "data";
    private String mPlayUrl;
    /**
     * Read from the bundle key "playMode", defaulting to -1 there; only 10000 selects one of the
     * on-demand views in initLetv, and any other value gives BaseMediaDataVideoView.
     */
    private int mPlayMode;
    private TextView timeText;
    /**
     * Wall-clock milliseconds taken when the player is set up; handlePlayerEvent subtracts it to
     * report start-up time.
     */
    private long beginTime;
    private boolean mHasSkin;
    private boolean mPano;

    private EaseTitleBar titleBar;
    private View headerContainer;

    private ListView CalligraphyClass_listView;
    private List<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> datalist_yb;
    private List<CalligraphyClassInfo.CalligraphymbBean.JieinfoBean> datalist_mb;
    private CommonAdapterZH calligraphyClassAdapter;
    private IMediaDataVideoView videoView;
    /**
     * Replaced by whatever map the player passes to onGetVideoRateList.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

    private Bundle mBundle;
    private String title;
    /**
     * Zero-based index of the lesson to start on, from the intent extra "position" (default 0);
     * titles number it as position + 1.
     */
    private int position;
    /**
     * Selects the lesson model: 0 reads the "bean" extra as CalligraphyybBean, 1 reads it as
     * CalligraphymbBean.
     */
    private int type;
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
            // Walks the map in its iteration order and returns the key of the first entry labelled
            // "高清"; for entries {"k1":"流畅","k2":"高清"} it returns "k2", and with no such label it
            // returns an empty string.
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
        // setContentView, so the screen stays on while a lesson plays.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calligraphy_class);


        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type",0);
        // Must run before initView, because initLetv reads mPlayMode, mHasSkin, mPano, mPlayUrl
        // and mBundle, which this call fills in.
        loadDataFromIntent();
        initView();


    }

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        headerContainer = findViewById(R.id.headerContainer);

        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(this);
        CalligraphyClass_listView = (ListView) findViewById(R.id.CalligraphyClass_listView);
        // Both branches read the same "bean" extra but cast it to different models, so type must
        // match what the caller stored there.
        if (type==0){
            CalligraphyClassInfo.CalligraphyybBean list =(CalligraphyClassInfo.CalligraphyybBean)getIntent().getExtras().get("bean");
            datalist_yb = list.getJieinfo();
            calligraphyClassAdapter = new ClassicalPoetryWritingAdapter_yb(this, datalist_yb, R.layout.item_calligraphy_class);

        }else if (type==1){
            CalligraphyClassInfo.CalligraphymbBean list =(CalligraphyClassInfo.CalligraphymbBean)getIntent().getExtras().get("bean");
            datalist_mb = list.getJieinfo();
            calligraphyClassAdapter = new ClassicalPoetryWritingAdapter_mb(this, datalist_mb, R.layout.item_calligraphy_class);
        }

        CalligraphyClass_listView.setAdapter(calligraphyClassAdapter);
        // Marks the starting lesson and scrolls to it; the adapters compare each row with
        // getCheckedItemPosition to choose between "正在播放" and "播放".
        CalligraphyClass_listView.setItemChecked(position, true);
        CalligraphyClass_listView.setSelection(position);
        CalligraphyClass_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type==0){
                    // The video title is the 1-based number plus the lesson title, so position 2
                    // with title "横" gives "3.横".
                    changeVideo(datalist_yb.get(position).getVideourl(), (position+1)+"."+datalist_yb.get(position).getLessiontitle());
                }else if (type==1){
                    changeVideo(datalist_mb.get(position).getVideourl(), (position+1)+"."+datalist_mb.get(position).getLessiontitle());
                }

                CalligraphyClassActivity.this.position =position;
                // Redrawing the rows makes each convert call re-check the list's checked position,
                // so the state labels follow the selection.
                calligraphyClassAdapter.notifyDataSetChanged();
            }
        });
        initLetv();
        // Only the skinned non-panoramic view is given a title here, built from the start position
        // with the same numbering as the list rows.
        if (type==0 && videoView instanceof UIVodVideoView){
            ((UIVodVideoView) videoView).setVideoTitle((position+1)+"."+datalist_yb.get(position).getLessiontitle());
        }else if (type==1 && videoView instanceof UIVodVideoView){
            ((UIVodVideoView) videoView).setVideoTitle((position+1)+"."+datalist_mb.get(position).getLessiontitle());
        }
    }

    private void changeVideo(String videourl, String videoName) {
        // Delegates to LetvParamsUtil with the original bundle and the existing player view; no
        // new view is created.
        LetvParamsUtil.changeVideo(videourl, videoName, mBundle, videoView, this);
    }


    private void initLetv() {
        // When the mode is 10000, mHasSkin and mPano together pick one of four on-demand view
        // classes.
        switch (mPlayMode) {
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
        // The player is added in a 16:9 box as wide as the screen, sized by computeContainerSize.
        videoContainer.addView((View) videoView, computeContainerSize(this, 16, 9));
        // A non-empty "path" string takes precedence; otherwise the whole bundle is passed as the
        // source.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
        timeText = (TextView) this.findViewById(R.id.time_text);
        // Taken after setDataSource, so the start-up time shown in handlePlayerEvent is measured
        // from this point.
        beginTime = System.currentTimeMillis();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's left area is wired to this listener, and tapping it behaves
            // like the back key.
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
            // Without the bundle only a toast is shown, and the player fields keep their defaults
            // (mPlayMode 0), so initLetv builds BaseMediaDataVideoView and passes it this null
            // bundle.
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
        // Lifecycle calls reach the player only once initLetv has created it.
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
        // Landscape hides the header so the video can use the screen and portrait shows it again;
        // other orientations leave it as it is, and the player is told of the change in every
        // case.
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
            // For event 206 with status_code 500006, shows the seconds since beginTime; 1234 ms
            // becomes "起播耗时：1.234秒".
            case 206:
                if (bundle.getInt("status_code") == 500006) {
                    long time = System.currentTimeMillis() - beginTime;
                    float num = time / 1000f;
                    if (timeText != null) {
                        timeText.setText("起播耗时：" + num + "秒");
                    }
                }
                break;
            case 208:
                // Event 208 starts playback through the player's onStart.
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
        // The height keeps the given aspect ratio at full screen width, using integer division;
        // with SCREEN_WIDTH 1080 and 16:9 it is 1080 * 9 / 16 = 607.
        int height = width * videoHeight / videoWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public int dip2px(float dipValue) {
        // Converts dp to pixels and rounds by adding 0.5 before truncating; 10 dp at density 2.75
        // is 27.5 + 0.5, which gives 28 px.
        final float scale = getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Binds rows for type 0 lessons; the adapter after it does the same for type 1 items.
     */
    private class ClassicalPoetryWritingAdapter_yb extends CommonAdapterZH<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> {

        public ClassicalPoetryWritingAdapter_yb(Context context, List<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> data, int layoutId) {
            super(context, data, layoutId);
        }

        /**
         * Row text is "n.title", with n one more than the position; the state label reads the
         * ListView's checked item on every bind.
         */
        @Override
        public void convert(ViewHolder holder, CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX item, int position) {
            ((TextView) holder.getView(R.id.tv_calligraphy_class)).setText((position + 1) + "." + item.getLessiontitle());
            // The image URL joins the prefix Constant.IMAGE_KLXZ_URL with the item's image path,
            // and a placeholder image is shown while it loads.
            ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + item.getImgurl(), (ImageView) holder.getView(R.id.iv_calligraphy), ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));
            ((TextView) holder.getView(R.id.tv_calligraphy_class_state)).setText(CalligraphyClass_listView.getCheckedItemPosition() == position ? "正在播放" : "播放");
        }
    }


    /**
     * Same binding as the type 0 adapter, but for items from CalligraphymbBean.
     */
    private class ClassicalPoetryWritingAdapter_mb extends CommonAdapterZH<CalligraphyClassInfo.CalligraphymbBean.JieinfoBean> {


        public ClassicalPoetryWritingAdapter_mb(Context context, List<CalligraphyClassInfo.CalligraphymbBean.JieinfoBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CalligraphyClassInfo.CalligraphymbBean.JieinfoBean item, int position) {
            ((TextView) holder.getView(R.id.tv_calligraphy_class)).setText((position + 1) + "." + item.getLessiontitle());
            ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + item.getImgurl(), (ImageView) holder.getView(R.id.iv_calligraphy), ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));
            ((TextView) holder.getView(R.id.tv_calligraphy_class_state)).setText(CalligraphyClass_listView.getCheckedItemPosition() == position ? "正在播放" : "播放");
        }
    }
}
