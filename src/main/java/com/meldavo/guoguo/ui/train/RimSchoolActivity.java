/*
 * Shows one training institution's page. getAllList posts the current schId and fills the slider,
 * notice, course, view, honor, teacher and contact sections from one keyed JSON result. The
 * section lists are created once in initView and then cleared and refilled in place, so the
 * adapters and grids bound to them pick up each reload. A different school arrives through an
 * EventBus SchoolModel event or an activity result, and pull-to-refresh repeats the current one;
 * all of these end in getAllList. Taps open detail, list, survey, dialer and map screens, and an
 * address with no map app installed falls back to a Baidu suggestion search shown in a chooser
 * dialog.
 */
package com.meldavo.guoguo.ui.train;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.adapter.HonorAapter;
import com.meldavo.guoguo.adapter.SchoolNoticeAdapter;
import com.meldavo.guoguo.model.SchoolModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.ui.campus.AskDetailsActivity;
import com.meldavo.guoguo.ui.campus.AskListActivity;
import com.meldavo.guoguo.ui.campus.CampusFengguangMoreActivity;
import com.meldavo.guoguo.ui.campus.CampusList1Activity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.campus.CampusNewStyleMoreActivity;
import com.meldavo.guoguo.ui.campus.CampusNewsMoreActivity;
import com.meldavo.guoguo.ui.campus.SchoolListActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleDetailsActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SlideGridView;
import com.meldavo.guoguo.view.SlideShowView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar, the "more" links and the contact rows, and also
 * receives slide-show image clicks and grid item clicks. Every handler reads the section lists
 * that getAllList last filled.
 */
public class RimSchoolActivity extends BaseFragmentActivity implements View.OnClickListener, SlideShowView.SlideShowItemClick, SlideGridView.SlideGridViewItemClick {


    /**
     * 最新公告
     */
    private ArrayList<Map<String, Object>> noticeList;
    /**
     * 特色课程
     */
    private ArrayList<Map<String, Object>> newsList;

    /**
     * 机构荣誉
     */
    private ArrayList<Map<String, Object>> honorList;

    /**
     * 名师风采
     */
    private ArrayList<Map<String, Object>> teacherList;

    /**
     * 机构风采
     */
    private ArrayList<Map<String, Object>> veiwList;

    /**
     * 联系我们
     */
    private ArrayList<Map<String, Object>> contactList;

    /**
     * Raw slider entries from the PicSiliderTR key, kept in the same order as imageList so that a
     * slide position in onImageClick picks the matching entry here.
     */
    private ArrayList<Map<String, Object>> sliderList;

    /**
     * Binds noticeList to the notice list view. askAdapter is the same adapter class, built with
     * the shorter constructor.
     */
    private SchoolNoticeAdapter schoolNoticeAdapter;
    private HonorAapter honorAdapter;
    /**
     * Despite the adapter class, this one renders newsList, the SpecialCoursTR entries.
     */
    private HonorAapter newAdapter;
    private SlideShowView slideShowView;
    private String schoolName;
    private ListView noticeListView;
    private View fengguangMore;
    private View noticeMore;
    private View newsMore;
    private View honorMore;
    private View teacherMore;
    private View askMore;
    private TextView telTextView;
    private TextView addressTextView;
    private View contactUsView;
    private TextView titleView;
    /**
     * Id of the institution being shown. It is posted by getAllList and passed as siteId to the
     * "more" screens. It is read from the launching intent and may be null if that extra is
     * absent.
     */
    private String schId;
    private View view;
    private View backView;
    private View phoneView;
    private View addressView;
    private View rightView;
    /**
     * Shared by most click handlers. Each handler builds a new Intent before filling it, so no
     * extras carry over between taps.
     */
    private Intent intent;
    private LinearLayout train_phone_layout;
    private LinearLayout train_address_layout;
    /**
     * Region passed to the school picker. It is read from preferences in initView and given a
     * fixed default when unset.
     */
    private String regionId;
    /**
     * Schools linked to the logged-in user, filled by getSchoolModels. It stays empty for guests
     * and is handed to SchoolListActivity from the title bar's right button.
     */
    private ArrayList<SchoolModel> schoolModels;
    private ListView newsListView;
    private ListView honorListView;
    private PullToRefreshScrollView layout;
    private String url;
    /**
     * Full image URLs for the slide show, built in getAllList by prefixing each slider entry's
     * coverImg with Constant.IMAGE_URL2.
     */
    private List<String> imageList;
    private ImageView mImageView;
    private boolean isResult = false;
    /**
     * Logged-in user read from preferences in onCreate. A null value means a guest: the survey
     * entries then only show a login toast and getLoginSchool is skipped.
     */
    private User user;
    private SlideGridView viewGridView;
    private SlideGridView teacherGridView;
    private boolean isFirstLoad = true;
    /**
     * Survey and vote rows shown by askAdapter. onEventMainThread sets isAnswer to "1" on the row
     * whose survey was submitted, and the item click reads that flag.
     */
    private List<Map<String, Object>> askList;
    private ListView askListView;
    private SchoolNoticeAdapter askAdapter;//问卷调查
    /**
     * Request code onActivityResult matches before it reads the picked school from the result
     * intent.
     */
    public static final int RESULT_SCHOOL = 3004;
    /**
     * Address text for the map fallback. suggestionSearch drops one trailing character from it on
     * each retry, so it changes while a search runs.
     */
    private String keyword = "";

    /**
     * setContentView must run before initView, which looks up every view. user must be read before
     * initView, because initView decides from it whether to call getLoginSchool. The progress
     * dialog opened here is closed by whichever request's finish callback runs first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rim_school_avtivity);
        user = (User) PreferencesUtils.getObject(this, "user");
        startProgressDialog("正在加载");
        // Registration is undone in onDestroy. While registered, onEventMainThread receives
        // SchoolModel events posted anywhere in the app.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Handles two kinds of SchoolModel event. With a null payload object, the event switches the
     * page to that school and reloads it. Otherwise the payload is expected to be a list whose
     * first element is an action tag. Any cast or index failure in the payload is caught and
     * ignored, so a malformed event changes nothing.
     */
    public void onEventMainThread(SchoolModel schoolModel) {
        if (schoolModel != null) {
            Object object = schoolModel.getObject();
            if (object == null) {
                schoolName = schoolModel.getName();
                schId = schoolModel.getId();
                titleView.setText(schoolName);
                // Reloads every section for the new id. The title set just above stays until the
                // contact data replaces it with the server's name.
                getAllList(schId);
            } else {
                try {
                    ArrayList list = (ArrayList<Object>) object;
                    String aType = (String) list.get(0);
                    // Example: a payload of ["askcommit", "42"] marks every askList row whose id
                    // is "42" as answered. A later tap on that survey then shows the
                    // already-answered message instead of opening it.
                    if (aType.equals("askcommit")) {
                        String askId = (String) list.get(1);
                        for (Map<String, Object> map : askList) {
                            String mapid = (String) map.get("id");
                            // A row with no id throws here. The catch below then ends the loop
                            // quietly, so later rows are not checked.
                            if (mapid.equals(askId)) {
                                map.put("isAnswer", "1");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the page once. It creates the shared lists, binds adapters and grids to them, wires
     * all listeners, and only then starts the first load, so every callback finds its views and
     * lists in place.
     */
    @SuppressWarnings("unchecked")
    protected void initView() {
        isFirstLoad = true;
        LogUtils.d("没加上....");
        layout = (PullToRefreshScrollView) findViewById(R.id.train_garden_layout);
        LogUtils.d("加上了......");
        // Only a pull from the top triggers a refresh. It reloads whatever schId currently holds,
        // and onRefreshComplete in getAllList's finish callback ends the animation.
        layout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getAllList(schId);
            }
        });
        // The lists must exist before the adapters and grids below take them. getAllList keeps
        // these same instances and only clears and refills them.
        imageList = new ArrayList<String>();
        sliderList = new ArrayList<Map<String, Object>>();
        noticeList = new ArrayList<Map<String, Object>>();
        newsList = new ArrayList<Map<String, Object>>();
        honorList = new ArrayList<Map<String, Object>>();
        teacherList = new ArrayList<Map<String, Object>>();
        contactList = new ArrayList<Map<String, Object>>();
        veiwList = new ArrayList<Map<String, Object>>();
        askList = new ArrayList<Map<String, Object>>();

        schoolNoticeAdapter = new SchoolNoticeAdapter(this, noticeList, true);
        honorAdapter = new HonorAapter(this, honorList, true);
        newAdapter = new HonorAapter(this, newsList, true);
        askAdapter = new SchoolNoticeAdapter(this, askList);
        slideShowView = (SlideShowView) findViewById(R.id.train_mSlideShowView);
        mImageView = (ImageView) findViewById(R.id.train_mImageView);
        int width = GGApplication.SCREEN_WIDTH;
        // Keeps the banner at a 640:222 shape using integer math. Example: a 1080-pixel-wide
        // screen gives 1080 * 222 / 640 = 374 pixels of height.
        int height = width * 222 / 640;
        android.widget.FrameLayout.LayoutParams flp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, height);
        mImageView.setLayoutParams(flp);
        // The placeholder image and the slide show share these params, so both occupy the same
        // banner area.
        slideShowView.setLayoutParams(flp);

        phoneView = findViewById(R.id.train_phone_layout);
        addressView = findViewById(R.id.train_address_layout);
        contactUsView = findViewById(R.id.train_contact_us);
        slideShowView.setPosition(5);

        noticeMore = findViewById(R.id.train_notice_more);
        newsMore = findViewById(R.id.train_news_more);
        fengguangMore = findViewById(R.id.train_fengguang_more);
        honorMore = findViewById(R.id.train_honor_more);
        teacherMore = findViewById(R.id.train_teacher_more);
        askMore = findViewById(R.id.train_ask_more);

        noticeMore.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        fengguangMore.setOnClickListener(this);
        honorMore.setOnClickListener(this);
        teacherMore.setOnClickListener(this);
        askMore.setOnClickListener(this);

        train_phone_layout = (LinearLayout) findViewById(R.id.train_phone_layout);
        telTextView = (TextView) findViewById(R.id.train_campus_tel);
        train_address_layout = (LinearLayout) findViewById(R.id.train_address_layout);
        addressTextView = (TextView) findViewById(R.id.train_campus_address);

        train_phone_layout.setOnClickListener(this);
        train_address_layout.setOnClickListener(this);

        // Both grids start bound to empty lists. getAllList binds them again after each load and
        // hides a grid whose list came back empty.
        viewGridView = (SlideGridView) findViewById(R.id.train_campus_fengguang_grid);
        viewGridView.removeAllViews();
        viewGridView.setSlideGridViewItemClick(this);
        viewGridView.setImageUrls(veiwList);
        viewGridView.setCurrentItem(0);

        teacherGridView = (SlideGridView) findViewById(R.id.train_campus_teacher_grid);
        teacherGridView.removeAllViews();
        teacherGridView.setSlideGridViewItemClick(this);
        teacherGridView.setImageUrls(teacherList);
        teacherGridView.setCurrentItem(0);

        noticeListView = (ListView) findViewById(R.id.train_campus_notice_list);
        // Opens the notice's detail page with reqCode RecentNewsTR and the row's id as cId. The
        // position indexes noticeList directly, the same list the adapter draws from.
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent();
                Map<String, Object> map = noticeList.get(position);
                intent.putExtra("reqCode", "RecentNewsTR");
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "最新公告");
                intent.setClass(RimSchoolActivity.this,
                        CampusListDetailActivity.class);
                startActivity(intent);
            }
        });
        noticeListView.setAdapter(schoolNoticeAdapter);

        newsListView = (ListView) findViewById(R.id.train_campus_news_list);
        newsListView.setAdapter(newAdapter);
        // Same pattern as the notice list, for course rows under reqCode SpecialCoursTR.
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent();
                Map<String, Object> map = newsList.get(position);
                intent.putExtra("reqCode", "SpecialCoursTR");
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "特色课程");
                intent.setClass(RimSchoolActivity.this,
                        CampusListDetailActivity.class);
                startActivity(intent);
            }
        });

        honorListView = (ListView) findViewById(R.id.train_campus_honor_list);
        honorListView.setAdapter(honorAdapter);
        // Same pattern for honor rows under reqCode SchoolHonorsTR.
        honorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent();
                Map<String, Object> map = honorList.get(position);
                intent.putExtra("reqCode", "SchoolHonorsTR");
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "机构荣誉");
                intent.setClass(RimSchoolActivity.this,
                        CampusListDetailActivity.class);
                startActivity(intent);
            }
        });


        // type 1: 问卷调查, type 2: 评选
        askListView = (ListView) findViewById(R.id.train_campus_ask_list);
        askListView.setAdapter(askAdapter);
        // Guests only get a login toast. For type "1" a row whose isAnswer is anything but "0" is
        // refused. A missing flag becomes the string "null" through String.valueOf, so it is
        // refused as well. A type other than "1" or "2" still opens the details screen, only
        // without a title extra.
        askListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (user == null) {
                    ToastUtils.showMessage("请先登陆");
                } else {
                    intent = new Intent();
                    Map<String, Object> map = askList.get(position);
                    String askType = String.valueOf(map.get("type"));
                    if ("1".equals(askType)) {
                        intent.putExtra("title", "问卷调查");
                        String answerNum = String.valueOf(map.get("isAnswer"));
                        if (!"0".equals(answerNum)) {//已填报过
                            ToastUtils.showMessage(getString(R.string.msg_error_asked));
                            return;
                        }
                    } else if ("2".equals(askType)) {
                        intent.putExtra("title", "评选");
                    }
                    // The detail screen receives the survey id and the user id. An askcommit event
                    // for this id later marks the row answered.
                    intent.putExtra("baseId", String.valueOf(map.get("id")));
                    intent.putExtra("userId", user.getUserId());
                    intent.setClass(RimSchoolActivity.this,
                            AskDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Stays empty until getLoginSchool succeeds. It is created here so the title bar button
        // can always pass it.
        schoolModels = new ArrayList<SchoolModel>();
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        titleView.setText("");
        backView = findViewById(R.id.include_common_title_left_layout);
        rightView = findViewById(R.id.include_common_title_right_layout);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        regionId = PreferencesUtils.getString(this, "regionId");
        // Falls back to a fixed region code when no region was saved.
        if (regionId == null) {
            regionId = "370100";
        }
        // Must be set before the getAllList call below, since getAllList posts to this field and
        // not to a parameter.
        url = getString(R.string.baseUrl) + getString(R.string.url_tr_school_detial);
        schId = getIntent().getStringExtra("schId");
        getAllList(schId);
        // The user's own school list is only fetched for a logged-in user. Guests reach the picker
        // without it.
        if (user != null) getLoginSchool();
    }

    // ***************************登录学校列表接口*****************************
    private void getLoginSchool() {
        final AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        // This local url shadows the field, so the detail endpoint in the field is left unchanged.
        String url = Constant.API_URL + "/rest/mobileforum/org/mySchool";

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Map<String, Object> userMap = JSONUtil.getMapForJson(content);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if (code.equals("0000")) {
                    // The result value is turned back into a string and parsed again as a list of
                    // maps.
                    List<Map<String, Object>> lists = JSONUtil.getlistForJson(String.valueOf(userMap.get("result")));
                    if (lists != null && lists.size() > 0) {
                        getSchoolModels(lists);
                    }
                } else {
                    ToastUtils.showMessage(msg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    /**
     * The carousel runs only while the page is in front. It starts here and stops in onStop.
     */
    @Override
    protected void onResume() {
        onHiddenChanged(false);
        super.onResume();
    }

    @Override
    protected void onStop() {
        onHiddenChanged(true);
        super.onStop();
    }

    /**
     * Called only from onResume and onStop; it is not a lifecycle callback. false starts the slide
     * show and true stops it.
     */
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // 开始轮播
            slideShowView.startPlay();
        } else {
            // 停止轮播
            if (slideShowView != null) {
                slideShowView.stopPlay();
            }
        }
    }


    /**
     * Dispatches on the tapped view's id. Most "more" cases read fields from the first row of
     * their section, so they need that section to be non-empty and otherwise show a "no more data"
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_common_title_left_layout:
                // Closes this screen and returns to the previous one.
                finish();
                onBackPressed();
                break;
            case R.id.include_common_title_right_layout:
                intent = new Intent();
                // The user id and school list are only sent for a logged-in user with a non-empty
                // id. Guests get the picker with just the region and the rimSchool flag.
                if (user != null && !"".equals(user.getUserId())) {
                    intent.putExtra("userId", user.getUserId());
                    intent.putExtra("schoolModels", schoolModels);
                }
                intent.putExtra("regionId", regionId);
                intent.putExtra("rimSchool", true);
                intent.setClass(RimSchoolActivity.this, SchoolListActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                break;
            // The notice list screen takes classifyId from the first notice and the current schId
            // as siteId. Unlike the other sections, its title is fixed and not read from the data.
            case R.id.train_notice_more:
                if (noticeList.size() > 0) {
                    Map<String, Object> map2 = noticeList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", "RecentNewsTR");
                    intent.putExtra("title", "最新公告");
                    intent.putExtra("classifyId", map2.get("classifyId")
                            .toString());
                    intent.putExtra("siteId", schId);
                    intent.putExtra("rimSchool", true);
                    intent.setClass(RimSchoolActivity.this,
                            CampusList1Activity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            case R.id.train_news_more:
                // Courses, views, honors and teachers follow one pattern: the first row supplies
                // both title and classifyId, and each opens its own list screen under the
                // section's reqCode.
                if (newsList.size() > 0) {
                    Map<String, Object> map1 = newsList.get(0);

                    intent = new Intent();
                    intent.putExtra("reqCode", "SpecialCoursTR");
                    intent.putExtra("title", map1.get("title").toString());
                    intent.putExtra("classifyId", map1.get("classifyId")
                            .toString());
                    intent.putExtra("siteId", schId);
                    intent.putExtra("rimSchool", true);
                    intent.setClass(RimSchoolActivity.this,
                            CampusNewsMoreActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            case R.id.train_fengguang_more:
                if (veiwList.size() > 0) {
                    Map<String, Object> map0 = veiwList.get(0);

                    intent = new Intent();
                    intent.putExtra("reqCode", "ViewOfSchoolTR");
                    intent.putExtra("title", map0.get("title").toString());
                    intent.putExtra("classifyId", map0.get("classifyId")
                            .toString());
                    intent.putExtra("siteId", schId);
                    intent.putExtra("rimSchool", true);
                    intent.setClass(RimSchoolActivity.this,
                            CampusNewStyleMoreActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            case R.id.train_honor_more:
                if (honorList.size() > 0) {
                    Map<String, Object> map3 = honorList.get(0);

                    intent = new Intent();
                    intent.putExtra("reqCode", "SchoolHonorsTR");
                    intent.putExtra("title", map3.get("title").toString());
                    intent.putExtra("classifyId", map3.get("classifyId")
                            .toString());
                    intent.putExtra("siteId", schId);
                    intent.putExtra("rimSchool", true);
                    intent.setClass(RimSchoolActivity.this,
                            CampusNewsMoreActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            case R.id.train_teacher_more:
                if (teacherList.size() > 0) {
                    Map<String, Object> map4 = teacherList.get(0);

                    intent = new Intent();
                    intent.putExtra("reqCode", "TeacherShowTR");
                    intent.putExtra("title", map4.get("title").toString());
                    intent.putExtra("classifyId", map4.get("classifyId")
                            .toString());
                    intent.putExtra("siteId", schId);
                    intent.putExtra("rimSchool", true);
                    intent.setClass(RimSchoolActivity.this,
                            CampusFengguangMoreActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            // The survey list needs a non-empty askList and a logged-in user. It receives only
            // schId and loads its own rows.
            case R.id.train_ask_more://问卷调查列表
                if (askList.size() > 0) {
                    if (user == null) {
                        ToastUtils.showMessage("请先登录");
                        return;
                    }
                    intent = new Intent();
                    intent.putExtra("schId", schId);
                    intent.setClass(RimSchoolActivity.this,
                            AskListActivity.class);
                    startActivity(intent);

                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            // Dials the number currently shown in the contact area with ACTION_CALL, which places
            // the call directly instead of opening the dialer. Empty text, as set when no contact
            // data came back, makes the tap do nothing.
            case R.id.train_phone_layout:
                String telNumber = telTextView.getText().toString();
                if (!TextUtils.isEmpty(telNumber)) {
                    intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + telNumber);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            // Tries three ways in order: the Baidu Map app's geocoder URI, then a second installed
            // map app's keyword navigation with its package pinned, and finally the in-app
            // suggestion search. The address is copied into keyword first because the search
            // shortens it on retries.
            case R.id.train_address_layout:
                String address = addressTextView.getText().toString();
                if (!TextUtils.isEmpty(address)) {
                    keyword = address;
                    String dabutitude = "";
                    if (isApplicationAvilible(this, "com.baidu.BaiduMap")) {
                        ToastUtils.showMessage("即将用百度地图打开");
                        String uri = "baidumap://map/geocoder?src=openApiDemo&address=" + keyword;
                        Uri mmUri = Uri.parse(uri);
                        intent = new Intent(Intent.ACTION_VIEW, mmUri);
                        startActivity(intent);
                    } else {
                        if (isApplicationAvilible(this, "com.autonavi.minimap")) {
                            ToastUtils.showMessage("即将用高德地图打开");
                            String url = "androidamap://keywordNavi?sourceApplication=softname&keyword=" + keyword + "&style=2";
                            dabutitude = "com.autonavi.minimap";
                            // This local Intent shadows the shared field, so the field keeps its
                            // earlier value.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.setPackage(dabutitude);
                            startActivity(intent);
                        } else {
                            // The dialog started here is closed inside suggestionSearch's result
                            // handling, either when results arrive or when retries run out.
                            startProgressDialog("努力搜索中...");
                            suggestionSearch();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检测应用是否安装
     *
     * @param context
     * @param appPackageName
     * @return
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (appPackageName.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs one suggestion request for keyword with an empty city. When nothing matches, it calls
     * itself again with the last character removed. Example: "ABCD" with no matches leads to
     * requests for "ABC", "AB" and "A", and only when "A" also fails does it show the not-found
     * toast. That is four requests for a four-character address.
     */
    private void suggestionSearch() {
        if (keyword == null) {
            stopProgressDialog();
            Toast.makeText(this,
                    "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        {
            // Each call, retries included, creates its own search instance, and a listener is
            // attached to that instance.
            SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
            suggestionSearch
                    .requestSuggestion(new SuggestionSearchOption().city("").keyword(keyword));
            suggestionSearch
                    .setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                        @Override
                        public void onGetSuggestionResult(
                                final SuggestionResult suggestionResult) {
                            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
                            // Only a null list triggers the retry path. A non-null list, even an
                            // empty one, goes straight to the chooser dialog.
                            if (list == null) {
                                // no match yet: retry with the last character dropped
                                if (keyword.length() <= 1) {
                                    stopProgressDialog();
                                    Toast.makeText(RimSchoolActivity.this,
                                            "未找到结果", Toast.LENGTH_LONG).show();
                                } else {
                                    keyword = keyword.substring(0, keyword.length() - 1);
                                    suggestionSearch();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        RimSchoolActivity.this);
                                // Each label joins city, district and key, leaving out the null
                                // parts. Example: city "X", no district and key "Y" give the label
                                // "XY".
                                String[] modesArray = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    SuggestionResult.SuggestionInfo suggest = list.get(i);
                                    if (suggest.city == null
                                            && suggest.district == null) {
                                        modesArray[i] = suggest.key;
                                    } else if (suggest.city == null
                                            && suggest.district != null) {
                                        modesArray[i] = suggest.district
                                                + suggest.key;
                                    } else if (suggest.city != null
                                            && suggest.district == null) {
                                        modesArray[i] = suggest.city
                                                + suggest.key;
                                    } else {
                                        modesArray[i] = suggest.city
                                                + suggest.district
                                                + suggest.key;
                                    }
                                }
                                LinearLayout view = (LinearLayout) getLayoutInflater()
                                        .inflate(R.layout.popupwindow_view_rimschoolmap,
                                                null);
                                ImageView dialog_dismiss = (ImageView) view
                                        .findViewById(R.id.dialog_dismiss);
                                final ListView lv = (ListView) view
                                        .findViewById(R.id.lv);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        RimSchoolActivity.this,
                                        android.R.layout.simple_list_item_1,
                                        modesArray);
                                lv.setAdapter(adapter);
                                // The dialog cannot be cancelled by back or an outside tap. Only
                                // the close icon or a pick with coordinates dismisses it.
                                AlertDialog dialog = builder.setView(view)
                                        .show();
                                dialog.setCancelable(false);
                                dialog_dismiss
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View view, int position,
                                            long id) {
                                        // A suggestion without coordinates shows a toast and
                                        // leaves the dialog open so another entry can be picked.
                                        if (list.get(position).pt == null) {
                                            Toast.makeText(RimSchoolActivity.this,
                                                    "未找到结果", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The map screen receives the picked suggestion's latitude
                                        // and longitude as doubles.
                                        intent = new Intent(RimSchoolActivity.this, RimSchoolMap.class);
                                        intent.putExtra("latitude", list.get(position).pt.latitude);
                                        intent.putExtra("longitude", list.get(position).pt.longitude);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                // Closes the dialog opened in onClick once results are shown. The
                                // run-out path closes it separately.
                                stopProgressDialog();
                            }
                        }
                    });
        }
    }


    /**
     * Posts schId to the detail endpoint held in url. On success, every section list except
     * askList is cleared and refilled from the keyed result, then grids, slide show, adapters and
     * contact area are refreshed from those lists. The finish callback always closes the dialog
     * and ends the pull-to-refresh.
     */
    private void getAllList(String schId) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("schId", schId);
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
        httpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                stopProgressDialog();
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The lists are cleared before the response code is checked. A failing code or
                    // a JSON error therefore leaves them empty until the next successful load.
                    contactList.clear();
                    teacherList.clear();
                    newsList.clear();
                    noticeList.clear();
                    honorList.clear();
                    veiwList.clear();
                    imageList.clear();
                    sliderList.clear();
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws when msg or code is absent. The catch at the end of this
                    // method then skips the rest of the update.
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        String result = jsonObject.getString("result");
                        Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
                        // Each section key is optional. A missing key leaves that section empty,
                        // and for the "more" links that means the "no more data" toast.
                        if (resultMap.get("PicSiliderTR") != null) {
                            sliderList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("PicSiliderTR"))));
                            for (int i = 0; i < sliderList.size(); i++) {
                                // Builds one image URL per slider entry in the same order, which
                                // keeps imageList aligned with sliderList.
                                imageList.add(Constant.IMAGE_URL2 + sliderList.get(i).get("coverImg").toString());
                            }
                        }
                        if (resultMap.get("RecentNewsTR") != null)
                            noticeList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("RecentNewsTR"))));

                        if (resultMap.get("SpecialCoursTR") != null)
                            newsList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("SpecialCoursTR"))));

                        if (resultMap.get("ViewOfSchoolTR") != null)
                            veiwList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("ViewOfSchoolTR"))));

                        if (resultMap.get("SchoolHonorsTR") != null)
                            honorList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("SchoolHonorsTR"))));


                        if (resultMap.get("TeacherShowTR") != null)
                            teacherList.addAll(JSONUtil.getlistForJson(String.valueOf(resultMap.get("TeacherShowTR"))));

                        // Contact data is one object, not a list. It is wrapped as the single
                        // entry of contactList.
                        if (resultMap.get("TouchUsTR") != null)
                            contactList.add(JSONUtil.getMapForJson(String.valueOf(resultMap.get("TouchUsTR"))));

                        if (veiwList.size() == 0)
                            viewGridView.setVisibility(View.GONE);
                        else
                            viewGridView.setVisibility(View.VISIBLE);

                        if (teacherList.size() == 0)
                            teacherGridView.setVisibility(View.GONE);
                        else
                            teacherGridView.setVisibility(View.VISIBLE);

                        // The slide show is rebuilt every time. With no images it shows one
                        // placeholder and drops the click handler, so onImageClick is never asked
                        // to index an empty sliderList.
                        slideShowView.removeAllViews();
                        if (imageList.size() > 0) {
                            slideShowView.setVisibility(View.VISIBLE);
                            slideShowView.setImageUrls(imageList);
                            slideShowView.setCurrentItem(0);
                            slideShowView.setOnItemClick(RimSchoolActivity.this);
                            slideShowView.startPlay();
                        } else {
                            View mPlayView = View.inflate(RimSchoolActivity.this, R.layout.play_view_item, null);
                            ((ImageView) mPlayView.findViewById(R.id.mPlayImage)).setBackgroundResource(R.mipmap.bg_campus_slide);
                            slideShowView.addView(mPlayView);
                            slideShowView.setOnItemClick(null);
                        }
                        // Binds the grids again after the refill so they show the new rows and
                        // reset to the first page.
                        viewGridView.removeAllViews();
                        viewGridView.setImageUrls(veiwList);
                        viewGridView.setCurrentItem(0);
                        viewGridView.setSlideGridViewItemClick(RimSchoolActivity.this);
                        teacherGridView.removeAllViews();
                        teacherGridView.setImageUrls(teacherList);
                        teacherGridView.setCurrentItem(0);
                        teacherGridView.setSlideGridViewItemClick(RimSchoolActivity.this);
                        schoolNoticeAdapter.notifyDataSetChanged();
                        newAdapter.notifyDataSetChanged();
                        honorAdapter.notifyDataSetChanged();

                        // Contact details are hidden only when both tel and address are empty
                        // strings. Otherwise both are shown and the title takes the server's name.
                        // With no contact object at all, both fields are cleared and the title
                        // falls back to a fixed label.
                        if (contactList.size() > 0) {
                            Map<String, Object> map = contactList.get(0);
                            if ("".equals(map.get("schoolTel").toString())
                                    && "".equals(map.get("address").toString())) {
                                contactUsView.setVisibility(View.GONE);
                            } else {
                                contactUsView.setVisibility(View.VISIBLE);
                                telTextView.setText(map.get("schoolTel")
                                        .toString());
                                addressTextView.setText(map.get("address")
                                        .toString());
                                titleView.setText(map.get("name").toString());
                            }
                        } else {
                            contactUsView.setVisibility(View.GONE);
                            telTextView.setText("");
                            addressTextView.setText("");
                            titleView.setText("培训机构");
                        }
                        // The scroll container is shown only after a successful load with code
                        // "0000".
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            // Runs whether the request succeeded or failed, so a pull-to-refresh always stops
            // spinning.
            @Override
            public void onFinish() {
                stopProgressDialog();
                layout.onRefreshComplete();
            }
        });
    }


    private void getAskList(String schId) {
    }

    /**
     * Refills the same schoolModels instance with one model per row, taking name and id through
     * String.valueOf, so a missing value becomes the string "null". Duplicate rows are kept as
     * they are.
     */
    private void getSchoolModels(List<Map<String, Object>> lists) {
        if (schoolModels != null && schoolModels.size() > 0) {
            schoolModels.clear();
        }
        for (int i = 0; i < lists.size(); i++) {
            Map<String, Object> map = lists.get(i);
            SchoolModel schoolModel = new SchoolModel();
            schoolModel.setName(String.valueOf(map.get("name")));
            schoolModel.setId(String.valueOf(map.get("id")));
            schoolModels.add(schoolModel);
        }
    }

    /**
     * Only RESULT_SCHOOL is handled. A result that carries a schoolModel switches the title and
     * schId and reloads every section; without one, nothing changes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SCHOOL) {
            isResult = true;
            SchoolModel serializableExtra = (SchoolModel) data.getSerializableExtra("schoolModel");
            if (serializableExtra != null) {
                schoolName = serializableExtra.getName();
                schId = serializableExtra.getId();
                titleView.setText(schoolName);
                getAllList(schId);
            }
        }
    }

    /**
     * Grid taps are routed by the row's imgType. 0 opens a single detail page, and any other value
     * first loads a gallery through getPicList. A missing or non-integer imgType throws inside the
     * try and leaves the default of 0. Which grid was tapped decides the title and reqCode.
     */
    @Override
    public void onItemClick(SlideGridView gridView, AdapterView<?> parent,
                            View view, int finalI) {
        ClassStyleGridAdapter adapter = (ClassStyleGridAdapter) parent.getAdapter();
        Map<String, Object> map = adapter.getmDatas().get(finalI);
        int imgType = 0;
        try {
            imgType = (int) map.get("imgType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imgType == 0) {
            intent = new Intent();
            intent.putExtra("cId", String.valueOf(map.get("id")));
            if (gridView.getId() == R.id.train_campus_teacher_grid) {
                intent.putExtra("title", "名师风采");
                intent.putExtra("reqCode", "TeacherShowTR");
            } else {
                intent.putExtra("title", "机构风采");
                intent.putExtra("reqCode", "ViewOfSchoolTR");
            }

            intent.setClass(RimSchoolActivity.this, CampusListDetailActivity.class);
            startActivity(intent);
        } else {
            getPicList(map);
        }
    }


    /**
     * Posts the row's id as cId to the gallery endpoint. On code "0000" it builds summary/imgUrl
     * string maps and sends them, with the id and an empty deployId, to ClassStyleDetailsActivity
     * as one HashMap extra. Each callback closes the progress dialog it started.
     */
    private void getPicList(Map<String, Object> map) {
        startProgressDialog("请稍后...");
        final Map<String, Object> map0 = map;
        RequestParams params = new RequestParams();
        params.addBodyParameter("cId", String.valueOf(map.get("id")));
        HttpUtils httpUtils = GGApplication.getHttpUtils();
        String http_url = getString(R.string.baseUrl) + "rest/mobilecms/org/piclist";
        httpUtils.send(HttpRequest.HttpMethod.POST, http_url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if ("0000".equals(code)) {
                                String result = json.getString("result");
                                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                List<Map<String, Object>> picList = JSONUtil.getlistForJson(result);
                                Map<String, String> map1;
                                // String.valueOf turns a missing summary or imgUrl into the string
                                // "null", so every map always holds both keys.
                                for (Map<String, Object> pic : picList) {
                                    map1 = new HashMap<String, String>();
                                    map1.put("summary", String.valueOf(pic.get("summary")));
                                    map1.put("imgUrl", String.valueOf(pic.get("imgUrl")));
                                    list.add(map1);
                                }
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("id", String.valueOf(map0.get("id")));
                                data.put("deployId", "");
                                data.put("list", list);

                                Intent intent = new Intent(RimSchoolActivity.this, ClassStyleDetailsActivity.class);
                                intent.putExtra("data", data);
                                intent.putExtra("classRole", "");
                                intent.putExtra("isCampus", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        ToastUtils.showMessage("获取图集失败");
                        stopProgressDialog();
                    }
                });

    }

    /**
     * position indexes sliderList, which matches the image order because imageList was built from
     * it entry by entry. The slide's title is sent along with its id.
     */
    @Override
    public void onImageClick(int position, View imageView) {
        intent = new Intent();
        Map<String, Object> map = sliderList.get(position);

        intent.putExtra("reqCode", "PicSiliderTR");
        intent.putExtra("cId", String.valueOf(map.get("id")));
        intent.putExtra("title", map.get("title").toString());
        intent.setClass(RimSchoolActivity.this,
                CampusListDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Matches the registration in onCreate, so a destroyed page stops receiving school-switch and
     * askcommit events.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
