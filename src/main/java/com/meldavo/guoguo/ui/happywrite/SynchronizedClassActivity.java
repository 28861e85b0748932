/*
 * Shows one character from a course word list together with a video player. Intent extras supply
 * the list, the starting index and the player settings. loadDataFromIntent reads the player bundle
 * first, then initView builds the views and calls initLetv to create the player. Tapping the
 * character grid or checking a pen radio button changes `position` or `rb_id` and passes a video
 * URL to changeVideo. The same text views are refilled with the character's details. `selected` is
 * shared with the grid adapter, so the highlighted cell follows `position`.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CommonAdapterZH;
import com.meldavo.guoguo.adapter.ViewHolder;
import com.meldavo.guoguo.model.CourseAllZi;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.view.MyGridView;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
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

public class SynchronizedClassActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View headerContainer;
    private HorizontalScrollView h_ScrollView;
    private MyGridView gridView;
    private ImageView swjz;
    private TextView bushou, pinyin, zuci, jiegou;
    private RadioButton rb_gb, rb_mb, rb_fb, rb_bh;
    private RadioGroup radioGroup;
    /**
     * Index into ziList of the character being shown. It is reassigned by grid taps and must stay
     * in step with the single true entry in `selected`.
     */
    private int position;
    /**
     * Holds "1", "2" or "3" to put the pencil icon on the first, second or third pen button. Any
     * other value, including "0" or null, leaves all three buttons as laid out.
     */
    private String replace;
    private EaseTitleBar titleBar;
    /**
     * Replaced by the player's full rate list whenever onGetVideoRateList is called.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

    private List<CourseAllZi.WordBean> ziList;
    private CourseAllZi.WordBean.ZiinfoBean ziinfoBean;
    private MyAdapter mAdapter;
    /**
     * One highlight flag per word, read by MyAdapter.convert for each cell. After initView exactly
     * one entry, at `position`, is true.
     */
    private boolean[] selected;
    /**
     * Id of the radio button whose video is loaded. It starts at rb_bh because the first video set
     * up is the one for that button, and the checked-change listener compares against it so the
     * same video is not loaded twice.
     */
    private int rb_id = R.id.rb_bh;
    /**
     * Set at the end of initLetv. handlePlayerEvent subtracts it to report how long playback took
     * to start.
     */
    private long beginTime;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window settings are applied before super.onCreate and before the content view is
        // set.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronized_class);
        // Must run before initView, because initLetv reads mBundle, mPlayUrl, mPlayMode, mHasSkin
        // and mPano. If the intent has no bundle, mPlayMode stays 0 and the default player branch
        // is used.
        loadDataFromIntent();
        initView();
    }

    private void initView() {
        //是否隐藏字列表
        boolean isWordList = getIntent().getBooleanExtra("wordList", false);
        //哪支笔替换为铅笔
        replace = getIntent().getExtras().getString("replace");
        String title = getIntent().getExtras().getString("title");
        //position 要播放视频的位置
        position = getIntent().getExtras().getInt("position");
        // The word list arrives as one serialized extra, and `position` must be a valid index into
        // its getWord() list.
        CourseAllZi courseAllzi = (CourseAllZi) getIntent().getExtras().get("ziList");
        ziList = courseAllzi.getWord();
        ziinfoBean = ziList.get(position).getZiinfo();
        selected = new boolean[ziList.size()];
        // Marks only the starting word. For example, position 2 in a five-word list gives {false,
        // false, true, false, false}.
        for (int i = 0; i < ziList.size(); i++) {
            selected[i] = position == i;
        }
        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        swjz = (ImageView) findViewById(R.id.swjz);
        swjz.setOnClickListener(this);

        //钢笔、毛笔、粉笔
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_bmf);
        rb_gb = (RadioButton) findViewById(R.id.rb_gb);
        rb_mb = (RadioButton) findViewById(R.id.rb_mb);
        rb_fb = (RadioButton) findViewById(R.id.rb_fb);
        rb_bh = (RadioButton) findViewById(R.id.rb_bh);
        int dp_40 = dip2px(40);
        //根据没有不同的铅笔修改铅笔视频播放的图标
        if (!"0".equals(replace)) {
            if ("1".equals(replace)) {
                Drawable drawableFirst = getResources().getDrawable(R.mipmap.klxz_qb);
                drawableFirst.setBounds(0, 0, dp_40, dp_40);
                rb_gb.setCompoundDrawables(null, drawableFirst, null, null);
                rb_gb.setText("铅笔");
            } else if ("2".equals(replace)) {
                Drawable drawableFirst = getResources().getDrawable(R.mipmap.klxz_qb);
                drawableFirst.setBounds(0, 0, dp_40, dp_40);
                rb_mb.setCompoundDrawables(null, drawableFirst, null, null);
                rb_mb.setText("铅笔");
            } else if ("3".equals(replace)) {
                Drawable drawableFirst = getResources().getDrawable(R.mipmap.klxz_qb);
                drawableFirst.setBounds(0, 0, dp_40, dp_40);
                rb_fb.setCompoundDrawables(null, drawableFirst, null, null);
                rb_fb.setText("铅笔");
            }
        }

        //汉字部首、拼音、组词、结构
        bushou = (TextView) findViewById(R.id.bushou);
        pinyin = (TextView) findViewById(R.id.pinyin);
        zuci = (TextView) findViewById(R.id.zuci);
        jiegou = (TextView) findViewById(R.id.jiegou);
        // All four detail labels share one typeface, loaded from the app assets each time the
        // activity is created.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font_lang.ttf");
        bushou.setTypeface(typeFace);
        pinyin.setTypeface(typeFace);
        zuci.setTypeface(typeFace);
        jiegou.setTypeface(typeFace);

        //字列表
        h_ScrollView = (HorizontalScrollView) findViewById(R.id.h_ScrollView);
        gridView = (MyGridView) findViewById(R.id.h_gridView);

        mAdapter = new MyAdapter(this, ziList, R.layout.synchronized_class_textview_item);
        // One column per word at 80dp each keeps the grid on a single row, and the
        // HorizontalScrollView scrolls it. For example, 5 words at density 2 give 5 × 160 = 800px.
        gridView.setNumColumns(ziList.size());
        gridView.setAdapter(mAdapter);
        //设置grid 的宽度
        gridView.getLayoutParams().width = dip2px(80) * ziList.size();
        gridView.requestLayout();  //必须调用requestLayout（）布局才会更新
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's `position` parameter hides the field, so the field is written
                // through the outer instance. The old flag is cleared first so only one cell stays
                // highlighted.
                selected[SynchronizedClassActivity.this.position] = false;
                SynchronizedClassActivity.this.position = position;
                selected[position] = true;
                mAdapter.notifyDataSetChanged();

                ziinfoBean = ziList.get(position).getZiinfo();

                // rb_id is reset before setChecked so that the listener, if it fires, finds rb_id
                // equal to rb_bh and does not load a second video. The stroke video is then loaded
                // once, explicitly, on the next line.
                rb_id = R.id.rb_bh;
                rb_bh.setChecked(true);
                changeVideo(ziinfoBean.getAppflash(), ziList.get(position).getZi());
                initTextView(ziinfoBean);

            }
        });
        if (isWordList) {
            h_ScrollView.setVisibility(View.GONE);
        }
        headerContainer = findViewById(R.id.headerContainer);
        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(this);
        //每个字详细的信息
        initTextView(ziinfoBean);

        // Checked before the listener is attached, so no callback runs at startup and no extra
        // changeVideo happens. The icons keep their layout defaults until the first change.
        rb_bh.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case first redraws all four button icons so the checked one shows its
                // selector icon. It then loads that pen's video only when it differs from rb_id.
                switch (checkedId) {
                    case R.id.rb_gb:
                        //修改视频（横拉图——钢笔）
                        changeRbTopView(1);
                        if (rb_id != R.id.rb_gb) {
                            rb_id = R.id.rb_gb;
                            changeVideo(ziinfoBean.getGbvideourl(), ziList.get(position).getZi());
                        }
                        break;
                    case R.id.rb_mb:
                        //修改视频（横拉图——毛笔）
                        changeRbTopView(2);
                        if (rb_id != R.id.rb_mb) {
                            rb_id = R.id.rb_mb;
                            changeVideo(ziinfoBean.getMbvideourl(), ziList.get(position).getZi());
                        }
                        break;
                    case R.id.rb_fb:
                        //修改视频（横拉图——粉笔）
                        changeRbTopView(3);
                        if (rb_id != R.id.rb_fb) {
                            rb_id = R.id.rb_fb;
                            changeVideo(ziinfoBean.getBsvideourl(), ziList.get(position).getZi());
                        }
                        break;
                    case R.id.rb_bh:
                        //修改视频（横拉图——隐藏笔画）
                        changeRbTopView(4);
                        if (rb_id != R.id.rb_bh) {
                            rb_id = R.id.rb_bh;
                            changeVideo(ziinfoBean.getAppflash(), ziList.get(position).getZi());
                        }
                        break;
                }
            }
        });

        // The player must exist before the title can be set on it, and before any grid or radio
        // callback calls changeVideo.
        initLetv();
        //设置视频标题
        if (videoView instanceof UIVodVideoView) {
            ((UIVodVideoView)videoView).setVideoTitle(ziList.get(position).getZi());
        }
    }

    /**
     * `i` from 1 to 4 picks which button (gb, mb, fb, bh) gets its selector icon; the others get
     * plain icons. A button named by replace uses the pencil icons instead. For example, replace
     * "2" with i = 2 gives gb, qb_selector, fb, bh. Other values of i change nothing.
     */
    private void changeRbTopView(int i) {
        if (1 == i) {
            change("1".equals(replace) ? R.mipmap.klxz_qb_selector : R.mipmap.klxz_gb_selector,
                    "2".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_mb,
                    "3".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_fb,
                    R.mipmap.klxz_bh);
        } else if (2 == i) {
            change("1".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_gb,
                    "2".equals(replace) ? R.mipmap.klxz_qb_selector : R.mipmap.klxz_mb_selector,
                    "3".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_fb,
                    R.mipmap.klxz_bh);
        } else if (3 == i) {
            change("1".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_gb,
                    "2".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_mb,
                    "3".equals(replace) ? R.mipmap.klxz_qb_selector : R.mipmap.klxz_fb_selector,
                    R.mipmap.klxz_bh);
        } else if (4 == i) {
            change("1".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_gb,
                    "2".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_mb,
                    "3".equals(replace) ? R.mipmap.klxz_qb : R.mipmap.klxz_fb,
                    R.mipmap.klxz_bh_selector);
        }
    }

    /**
     * setCompoundDrawables draws with each drawable's existing bounds, so every icon is given 40dp
     * × 40dp bounds before it is attached as the top drawable.
     */
    private void change(int RId, int RId2, int RId3, int RId4) {
        Drawable drawableFirst = getResources().getDrawable(RId);
        drawableFirst.setBounds(0, 0, dip2px(40), dip2px(40));
        rb_gb.setCompoundDrawables(null, drawableFirst, null, null);

        drawableFirst = getResources().getDrawable(RId2);
        drawableFirst.setBounds(0, 0, dip2px(40), dip2px(40));
        rb_mb.setCompoundDrawables(null, drawableFirst, null, null);

        drawableFirst = getResources().getDrawable(RId3);
        drawableFirst.setBounds(0, 0, dip2px(40), dip2px(40));
        rb_fb.setCompoundDrawables(null, drawableFirst, null, null);

        drawableFirst = getResources().getDrawable(RId4);
        drawableFirst.setBounds(0, 0, dip2px(40), dip2px(40));
        rb_bh.setCompoundDrawables(null, drawableFirst, null, null);
    }

    /**
     * Fills the radical, pinyin, word-group and structure labels from the given character info.
     * Grid taps call it again for each newly chosen word.
     */
    private void initTextView(CourseAllZi.WordBean.ZiinfoBean ziinfoBean) {
        bushou.setText(ziinfoBean.getBushou());
        pinyin.setText(ziinfoBean.getPinyin());
        zuci.setText(ziinfoBean.getZuci());
        jiegou.setText(ziinfoBean.getStructure());
    }

    /**
     * Delegates to LetvParamsUtil with the intent's player bundle and the current player.
     * videoView must already have been created by initLetv.
     */
    private void changeVideo(String videourl, String videoName) {
        LetvParamsUtil.changeVideo(videourl, videoName, mBundle, videoView, SynchronizedClassActivity.this);
    }

    /**
     * Scrolls only when the chosen word is past index 3. For example, position 5 at density 2
     * gives itemWidth 160, and (5 − 1.7) × 160 = 528px. smoothScrollBy moves relative to the
     * current offset.
     */
    protected void moveToRight(HorizontalScrollView scrollview_H) {
        int itemWidth = dip2px(80);
        if (position > 3) {
            int scrollX = (int) Math.abs((position - 1.7) * itemWidth);
            scrollview_H.smoothScrollBy(scrollX, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs whenever focus is regained, by which point the grid has been laid out and can be
        // scrolled.
        if (hasFocus) {
            moveToRight(h_ScrollView);
        }
    }

    /**
     * Sends every player event to all three handlers in a fixed order. Only handlePlayerEvent has
     * a body.
     */
    VideoViewListener mVideoViewListener = new VideoViewListener() {

        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            String defaultRate = "";
            rateMap = rateList;
            for (Map.Entry<String, String> rates : rateList.entrySet()) {
                // 获取默认视频清晰度
                if (rates.getValue().equals("高清")) {
                    defaultRate = rates.getKey();
                    break;
                }
            }
            return defaultRate;
        }

    };

    private IMediaDataVideoView videoView;
    private boolean mHasSkin;
    private Bundle mBundle;
    private String mPlayUrl;
    private int mPlayMode;
    private boolean mPano;

    /**
     * Play mode 10000 chooses one of four on-demand views by mHasSkin and mPano; any other mode,
     * including the -1 default, uses the base view. The view is added centred at full screen width
     * with a 16:9 height. It plays mPlayUrl when that is non-empty, otherwise the whole bundle.
     */
    private void initLetv() {
        switch (mPlayMode) {
            case 10000:
                videoView = mHasSkin ?
                        (mPano ? new UIPanoVodVideoView(this) : new UIVodVideoView(this))
                        : (mPano ? new PanoVodVideoView(this) : new VodVideoView(this));
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        videoView.setVideoViewListener(mVideoViewListener);
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        videoContainer.addView((android.view.View) videoView, computeContainerSize(this, 16, 9));
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }

        timeText = (TextView) findViewById(R.id.time_text);
        // Starts the clock for the start-up time shown later by handlePlayerEvent.
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // The swjz image opens ImageTextActivty with the current character under key "zi". The
        // title bar's left area acts as back.
        switch (v.getId()) {
            case R.id.swjz:
                Bundle bundle = new Bundle();
                bundle.putString("zi", ziList.get(position).getZi());
                openActivity(ImageTextActivty.class, bundle);
                break;
            case R.id.include_widget_title_bar_left_layout:
                onBackPressed();
                break;
        }
    }

    /**
     * Renders one grid cell per word, styled from the outer `selected` array: white text on light
     * blue when selected, black text on the blue-stroke shape when not.
     */
    private class MyAdapter extends CommonAdapterZH<CourseAllZi.WordBean> {
        public MyAdapter(Context context, List<CourseAllZi.WordBean> mData, int layoutId) {
            super(context, mData, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CourseAllZi.WordBean wordBean, int position) {
            holder.setText(R.id.synchronized_class_item_textview, wordBean.getZi());
            ((TextView) holder.getView(R.id.synchronized_class_item_textview)).setTypeface(GGApplication.typeFace_gb2312);
            holder.setTextColor(R.id.synchronized_class_item_textview,
                    getResources().getColor(selected[position] ? R.color.white : R.color.black));
            holder.setBackgroundResource(R.id.synchronized_class_item_textview, selected[position] ?
                    R.color.klxz_light_blue : R.drawable.shape_text_bg_stroke_blue);
        }
    }


    /**
     * Intent extra key under which the player Bundle is passed in.
     */
    public static final String DATA = "data";

    /**
     * With no bundle, only a toast is shown and the player fields keep their defaults. A missing
     * "playMode" key gives -1, and missing booleans give false.
     */
    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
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
        // Each lifecycle callback is forwarded to the player after the activity's own handling.
        // The null checks cover a player that was never created.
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
        // Landscape hides the header so the video area can use the screen. Portrait shows it
        // again. Other orientations leave it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            case 206:
                // Event 206 is acted on only with status_code 500006. It shows the elapsed seconds
                // since beginTime; for example, 1530ms shows as 1.53.
                if (bundle.getInt("status_code") == 500006) {
                    long startPlayTime = System.currentTimeMillis() - beginTime;
                    float num = startPlayTime / 1000f;
                    if (timeText != null) {
                        timeText.setText("起播耗时：" + num + "秒");
                    }
                }
                break;
            case 208:
                if (videoView != null) {
                    // Event 208 starts the player.
                    videoView.onStart();
                }
                break;
            case 210:
                // Event 210 applies only to a UIVodVideoView with a BaseSurfaceView. It sets
                // display mode 1 and passes the reported width and height on to the surface.
                if (videoView != null && videoView instanceof UIVodVideoView) {
                    ISurfaceView surfaceView = ((UIVodVideoView) videoView).getSurfaceView();
                    if (surfaceView != null && surfaceView instanceof BaseSurfaceView) {
                        ((BaseSurfaceView) surfaceView).setDisplayMode(1);
                        int width = bundle.getInt("width");
                        int height = bundle.getInt("height");
                        ((BaseSurfaceView) surfaceView).onVideoSizeChanged(width, height);
                    }
                }
                break;
        }
    }

    private void handleLiveEvent(int state, Bundle bundle) {
    }

    private void handleVideoInfoEvent(int state, Bundle bundle) {
    }

    /**
     * The height uses integer arithmetic, so a 1080px SCREEN_WIDTH with a 16:9 ratio gives 1080 ×
     * 9 / 16 = 607. The context argument is not read.
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context context, int ratioWidth, int ratioHeight) {
        int width = GGApplication.SCREEN_WIDTH;
        int height = width * ratioHeight / ratioWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }


    /**
     * 根据手机的分辨率从 dip 的单位转成为 px
     */
    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 15dp at density
        // 1.5 is 22.5, which becomes 23 rather than 22.
        return (int) (dipValue * scale + 0.5f);
    }
}
