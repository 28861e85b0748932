/*
 * Shows one school's campus page: a title with the school name, an image banner, notice, news and
 * honor lists, scenery and teacher image grids, a questionnaire list and a contact block, all
 * filled from a single content feed. Loading starts in initView, which first resolves a school id:
 * from the user's school list when user is set, or from the stored region otherwise. getAllList
 * then fetches that school's feed and hands the parsed entries to mHandler, which sorts them into
 * the shared lists by roleCode and refreshes every section. Pull-to-refresh, a local refresh
 * broadcast, EventBus school events, a picker result and showing the fragment again all re-enter
 * this chain.
 */
package com.meldavo.guoguo.fragment.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.adapter.HonorAapter;
import com.meldavo.guoguo.adapter.SchoolNoticeAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.SchoolModel;
import com.meldavo.guoguo.ui.MainActivity;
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
 * 校园之窗
 */
@SuppressLint("HandlerLeak")
public class CampusNewFragment extends GuoBaseFragment implements
        View.OnClickListener, SlideShowView.SlideShowItemClick,
        SlideGridView.SlideGridViewItemClick {

    /**
     * Kept from onAttach. It is used to start the school list screen, to read display metrics in
     * dp2px and to unregister the refresh receiver in onDestroy.
     */
    private Activity mActivity;
    /**
     * Root view inflated in onCreateView. initView finds every widget through it, so initView must
     * not run before onCreateView has returned.
     */
    private View view;
    private TextView titleView;
    private View backView, rightView;
    /**
     * Request code that onActivityResult matches before reading a chosen SchoolModel out of the
     * result data.
     */
    public static final int RESULT_SCHOOL = 3004;
    private boolean isResult = false;// 是否有选择学校切换 false为没有
    private PullToRefreshScrollView layout;
    /**
     * True until the first successful feed has been handed on. getAllList uses it to choose
     * between sending the feed to mHandler through a posted runnable or sending it directly.
     * initView sets it back to true.
     */
    private boolean isFirstLoad = true;

    // 定时翻页转换
    private SlideShowView slideShowView;
    private ImageView mImageView;
    /**
     * One intent field shared by all click handlers. Each handler builds a new Intent before
     * filling it, so no extras carry over from an earlier tap.
     */
    private Intent intent;
    /**
     * Feed endpoint, built in initView from the baseUrl and url_campus_window string resources and
     * used only by getAllList. The two school lookups build their own local url values, which
     * shadow this field.
     */
    private String url;

    /**
     * Banner image addresses, each the IMAGE_URL2 prefix plus an entry's coverImg. handleMessage
     * adds to imageList and sliderList together, so index i of one matches index i of the other.
     */
    private List<String> imageList; // slideview 轮播图
    private List<Map<String, Object>> sliderList;
    /**
     * Per-section buckets that handleMessage fills from one feed by roleCode. getAllList clears
     * all of them except askList on every successful load. askList is cleared and refilled only by
     * getAskList.
     */
    private ArrayList<Map<String, Object>> noticeList;
    private ArrayList<Map<String, Object>> newsList;
    private ArrayList<Map<String, Object>> honorList;
    private ArrayList<Map<String, Object>> teacherList;
    private ArrayList<Map<String, Object>> contactList;
    private ArrayList<Map<String, Object>> veiwList;
    private List<Map<String, Object>> askList;

    private SchoolNoticeAdapter schoolNoticeAdapter, askAdapter;
    private HonorAapter honorAdapter, newAdapter;
    /**
     * Current school id. It is set by the user's school list, the region lookup, an EventBus
     * school switch or the picker result. It is sent with the feed, questionnaire and "more"
     * requests.
     */
    private String schId;
    private String regionId;
    /**
     * Id last returned by the region lookup. getAllList compares it with the requested id, so a
     * failing feed for that same school stops, instead of starting the region lookup again and
     * requesting the same feed in a loop.
     */
    private String defaultSchId;
    private String schoolName;
    /**
     * Name and id pairs of the logged-in user's schools. getSchoolModels rebuilds them, and they
     * are passed to the school picker from the title's right button.
     */
    private ArrayList<SchoolModel> schoolModels;
    private SchoolModel schoolModel;
    private ListView noticeListView;
    private ListView honorListView;
    private ListView askListView;
    private SlideGridView viewGridView;
    private SlideGridView teacherGridView;
    private TextView telTextView, addressTextView;
    private ListView newsListView;
    private View noticeMore;
    private View newsMore;
    private View fengguangMore;
    private View honorMore;
    private View teacherMore;
    private View askMore;
    private View phoneView;
    private View addressView;
    private View contactUsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_campus, container, false);
        // Stores this fragment in the shared static Constant.currFragment each time the view is
        // created.
        Constant.currFragment = this;
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before initView runs. SchoolModel posts reach onEventMainThread from here
        // until onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Handles SchoolModel events on the main thread. A model with no object means a school switch:
     * it takes the name and id, retitles the page, shows the dialog and reloads the feed. A model
     * whose object is a list starting with "askcommit" carries a questionnaire id at index 1.
     * Matching askList entries get isAnswer "1", which the questionnaire click handler then treats
     * as already answered. Any cast or lookup error in that branch is swallowed.
     */
    public void onEventMainThread(SchoolModel schoolModel) {
        if (schoolModel != null) {
            if (schoolModel.getObject() == null) {
                schoolName = schoolModel.getName();
                schId = schoolModel.getId();
                titleView.setText(schoolName);
                startProgressDialog("正在加载");
                getAllList(schId);
            } else {
                try {
                    ArrayList<Object> list = (ArrayList<Object>) schoolModel.getObject();
                    if (((String) list.get(0)).equals("askcommit")) {
                        String id = (String) list.get(1);
                        for (Map<String, Object> map : askList) {
                            String mapid = (String) map.get("id");
                            if (mapid.equals(id)) {
                                map.put("isAnswer", "1");
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        // Reset on each initView, so a rebuilt view takes the first-load path in getAllList again.
        isFirstLoad = true;
        layout = (PullToRefreshScrollView) view.findViewById(R.id.garden_layout);
        // Content stays hidden until handleMessage makes it visible after a successful feed.
        layout.setVisibility(View.GONE);
        layout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull only reloads the feed for the current schId. It does not resolve the school
        // again. The dialog and the refresh indicator are closed in getAllList's onFinish.
        layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                startProgressDialog("正在加载");
                getAllList(schId);
            }
        });

        // The lists are created once here, and the adapters and grids below are given these same
        // list objects. Later loads clear and refill them in place and then notify the views.
        imageList = new ArrayList<>();
        sliderList = new ArrayList<>();
        noticeList = new ArrayList<>();
        newsList = new ArrayList<>();
        honorList = new ArrayList<>();
        teacherList = new ArrayList<>();
        contactList = new ArrayList<>();
        veiwList = new ArrayList<>();
        askList = new ArrayList<>();
        schoolNoticeAdapter = new SchoolNoticeAdapter(getActivity(), noticeList);
        honorAdapter = new HonorAapter(getActivity(), honorList);
        newAdapter = new HonorAapter(getActivity(), newsList);
        askAdapter = new SchoolNoticeAdapter(getActivity(), askList);

        slideShowView = (SlideShowView) view.findViewById(R.id.mSlideShowView);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);

        //设置banner大小
        int height = GGApplication.SCREEN_WIDTH * 222 / 640;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mImageView.setLayoutParams(flp);
        slideShowView.setLayoutParams(flp);

        phoneView = view.findViewById(R.id.phone_layout);
        addressView = view.findViewById(R.id.address_layout);
        contactUsView = view.findViewById(R.id.contact_us);

        slideShowView.setPosition(5);
        // 最新公告
        noticeMore = view.findViewById(R.id.notice_more);
        newsMore = view.findViewById(R.id.news_more);
        fengguangMore = view.findViewById(R.id.fengguang_more);
        honorMore = view.findViewById(R.id.honor_more);
        teacherMore = view.findViewById(R.id.teacher_more);
        askMore = view.findViewById(R.id.ask_more);
        noticeMore.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        fengguangMore.setOnClickListener(this);
        honorMore.setOnClickListener(this);
        teacherMore.setOnClickListener(this);
        askMore.setOnClickListener(this);

        telTextView = (TextView) view.findViewById(R.id.campus_tel);
        addressTextView = (TextView) view.findViewById(R.id.campus_address);
        viewGridView = (SlideGridView) view.findViewById(R.id.campus_fengguang_grid);
        // Both grids start empty and bound to their lists with this fragment as click listener.
        // handleMessage repeats the same steps after each load.
        viewGridView.removeAllViews();
        viewGridView.setSlideGridViewItemClick(this);
        viewGridView.setImageUrls(veiwList);
        viewGridView.setCurrentItem(0);
        teacherGridView = (SlideGridView) view.findViewById(R.id.campus_teacher_grid);
        teacherGridView.removeAllViews();
        teacherGridView.setSlideGridViewItemClick(this);
        teacherGridView.setImageUrls(teacherList);
        teacherGridView.setCurrentItem(0);

        noticeListView = (ListView) view.findViewById(R.id.campus_notice_list);
        // The position indexes noticeList, the list given to schoolNoticeAdapter. roleCode here is
        // always "RecentNews", because handleMessage only puts entries with that roleCode into
        // this list.
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                Map<String, Object> map = noticeList.get(position);
                intent.putExtra("reqCode", map.get("roleCode").toString());
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "最新公告");
                intent.setClass(getActivity(), CampusListDetailActivity.class);
                startActivity(intent);
            }
        });
        noticeListView.setAdapter(schoolNoticeAdapter);
        newsListView = (ListView) view.findViewById(R.id.campus_news_list);
        newsListView.setAdapter(newAdapter);
        // Same as the notice click, but the entries come from newsList, whose roleCode is always
        // "NewsOfSchool", and the detail title is fixed to school news.
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                Map<String, Object> map = newsList.get(position);
                intent.putExtra("reqCode", map.get("roleCode").toString());
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "校园新闻");
                intent.setClass(getActivity(), CampusListDetailActivity.class);
                startActivity(intent);
            }
        });
        honorListView = (ListView) view.findViewById(R.id.campus_honor_list);
        honorListView.setAdapter(honorAdapter);
        // Honor entries all carry roleCode "SchoolHonors". The tapped entry's id becomes cId on
        // the detail screen.
        honorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                Map<String, Object> map = honorList.get(position);
                intent.putExtra("reqCode", map.get("roleCode").toString());
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", "学校荣誉");
                intent.setClass(getActivity(), CampusListDetailActivity.class);
                startActivity(intent);
            }
        });
        askListView = (ListView) view.findViewById(R.id.campus_ask_list);
        askListView.setAdapter(askAdapter);
        askListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A questionnaire needs a logged-in user. Without one, only a toast appears and no
                // screen opens.
                if (user == null)
                    ToastUtils.showMessage("请先登陆");
                else {
                    intent = new Intent();
                    Map<String, Object> map = askList.get(position);
                    String askType = String.valueOf(map.get("type"));
                    // Type "1" opens only while isAnswer is "0". Any other value shows the
                    // already-answered message instead. That includes "1", set by an askcommit
                    // event, and "null", which String.valueOf gives when the key is missing. Type
                    // "2" gets a selection title, and any other type opens with no title extra.
                    if ("1".equals(askType)) {
                        intent.putExtra("title", "问卷调查");
                        String answerNum = String.valueOf(map.get("isAnswer"));
                        if (!"0".equals(answerNum)) {
                            ToastUtils.showMessage(getString(R.string.msg_error_asked));
                            return;
                        }
                    } else if ("2".equals(askType)) {
                        intent.putExtra("title", "评选");
                    }
                    intent.putExtra("baseId", String.valueOf(map.get("id")));
                    intent.putExtra("userId", user.getUserId());
                    intent.setClass(getActivity(), AskDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

        schoolModels = new ArrayList<>();
        titleView = (TextView) view.findViewById(R.id.include_common_title_tv);
        backView = view.findViewById(R.id.include_common_title_left_layout);
        rightView = view.findViewById(R.id.include_common_title_right_layout);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // The stored region, or a fixed fallback when none is stored. regionId is what
        // getUnLoginSchool sends and what onHiddenChanged compares against.
        regionId = PreferencesUtils.getString(getActivity(), "regionId");
        if (regionId == null)
            regionId = "370100";
        url = getString(R.string.baseUrl)
                + getString(R.string.url_campus_window);
        // The dialog stays up until the request that ends the load chain stops it, whichever of
        // the lookups or getAllList that turns out to be.
        startProgressDialog("正在加载");
        if (user != null)
            getLoginSchool();
        else
            getUnLoginSchool();
    }

    /**
     * When the fragment is shown, the school is looked up again only if the stored region differs
     * from regionId. For example, last used "A" and stored "B" sets regionId to "B" and
     * re-resolves the school. If they are equal, no request is made and only the banner resumes.
     * Hiding the fragment stops the banner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Makes regionId non-null so the equals calls below cannot throw on it.
            if (regionId == null)
                regionId = "";
            // The logged-out branch also requires a stored region. Without one, the current school
            // is kept.
            if (user == null && PreferencesUtils.getString(getActivity(), "regionId") != null
                    && !regionId.equals(PreferencesUtils.getString(getActivity(), "regionId"))) {
                regionId = PreferencesUtils.getString(getActivity(), "regionId");
                getUnLoginSchool();
            }
            // The logged-in branch reloads the user's school list on a region change, although
            // that request sends only userId.
            if (user != null && !regionId.equals(PreferencesUtils.getString(getActivity(), "regionId"))) {
                regionId = PreferencesUtils.getString(getActivity(), "regionId");
                getLoginSchool();
            }
            slideShowView.startPlay();
        } else {
            if (slideShowView != null)
                slideShowView.stopPlay();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for ACTION_CAMPUS_DATAREFRESH on the local broadcast manager. The receiver is
        // removed in onDestroy.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter intentFilterRefresh = new IntentFilter();
        intentFilterRefresh.addAction(Constant.ACTION_CAMPUS_DATAREFRESH);
        broadcastManager.registerReceiver(classRefreshReceiver,
                intentFilterRefresh);
    }

    /**
     * Unlike pull-to-refresh, a broadcast resolves the school from scratch. The page falls back to
     * the first school in the user's list, or to the region default, and replaces any school
     * picked earlier.
     */
    BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (user != null)
                getLoginSchool();
            else
                getUnLoginSchool();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back navigation is handed to the host activity, which must be a MainActivity for
            // this cast to succeed.
            case R.id.include_common_title_left_layout:
                ((MainActivity) getActivity()).gobackFragment(Constant.backFragment);
                break;
            case R.id.include_common_title_right_layout:
                intent = new Intent();
                // userId and schoolModels are added only for a logged-in user with a non-empty id.
                // regionId is always sent, so the picker can list schools by region.
                if (user != null && !"".equals(user.getUserId())) {
                    intent.putExtra("userId", user.getUserId());
                    intent.putExtra("schoolModels", schoolModels);
                }
                intent.putExtra("regionId", regionId);
                intent.setClass(getActivity(), SchoolListActivity.class);
                mActivity.startActivity(intent);
                break;
            // Each "more" link takes roleCode and classifyId from the first entry of its section
            // and adds the current schId as siteId. An empty section only shows a no-more-data
            // toast.
            case R.id.notice_more: {
                if (noticeList.size() > 0) {
                    Map<String, Object> map = noticeList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", map.get("roleCode").toString());
                    // Notices use a fixed title. The other sections below use the first entry's
                    // own title.
                    intent.putExtra("title", "最新公告");
                    intent.putExtra("classifyId", map.get("classifyId").toString());
                    intent.putExtra("siteId", schId);
                    intent.setClass(getActivity(), CampusList1Activity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
            }
            break;
            case R.id.news_more: {
                if (newsList.size() > 0) {
                    Map<String, Object> map = newsList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", map.get("roleCode").toString());
                    intent.putExtra("title", map.get("title").toString());
                    intent.putExtra("classifyId", map.get("classifyId").toString());
                    intent.putExtra("siteId", schId);
                    intent.setClass(getActivity(), CampusNewsMoreActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
            }
            break;
            case R.id.fengguang_more: {
                if (veiwList.size() > 0) {
                    Map<String, Object> map = veiwList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", map.get("roleCode").toString());
                    intent.putExtra("title", map.get("title").toString());
                    intent.putExtra("classifyId", map.get("classifyId").toString());
                    intent.putExtra("siteId", schId);
                    intent.setClass(getActivity(), CampusNewStyleMoreActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
            }
            break;
            // Honors open the same more screen as news. The teacher grid opens
            // CampusFengguangMoreActivity, while the scenery grid opens
            // CampusNewStyleMoreActivity.
            case R.id.honor_more:
                if (honorList.size() > 0) {
                    Map<String, Object> map = honorList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", map.get("roleCode").toString());
                    intent.putExtra("title", map.get("title").toString());
                    intent.putExtra("classifyId", map.get("classifyId").toString());
                    intent.putExtra("siteId", schId);
                    intent.setClass(getActivity(), CampusNewsMoreActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            case R.id.teacher_more:
                if (teacherList.size() > 0) {
                    Map<String, Object> map = teacherList.get(0);
                    intent = new Intent();
                    intent.putExtra("reqCode", map.get("roleCode").toString());
                    intent.putExtra("title", map.get("title").toString());
                    intent.putExtra("classifyId", map.get("classifyId").toString());
                    intent.putExtra("siteId", schId);
                    intent.setClass(getActivity(), CampusFengguangMoreActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
            // The questionnaire list needs at least one loaded entry and a logged-in user, and it
            // passes only schId.
            case R.id.ask_more:
                if (askList.size() > 0) {
                    if (user == null) {
                        ToastUtils.showMessage("请先登录");
                        return;
                    }
                    intent = new Intent();
                    intent.putExtra("schId", schId);
                    intent.setClass(getActivity(), AskListActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage("没有更多数据");
                }
                break;
        }
    }

    /**
     * 登录获取学校
     */
    private void getLoginSchool() {
        // Posts userId to the user's school list, so user must be set. Code "0000" with entries
        // rebuilds schoolModels and loads the first school's feed. Code "0000" with no entries
        // shows the server message and ends loading. Any other code falls back to the region
        // lookup.
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        String url = Constant.API_URL + "/rest/mobileuser/schlist";
        AbHttpUtil.getInstance(getActivity()).post(url, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Map<String, Object> userMap = JSONUtil.getMapForJson(content);
                        // String.valueOf turns a missing code into "null", which does not equal
                        // "0000" and so takes the region fallback.
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        if (code.equals("0000")) {
                            List<Map<String, Object>> lists = JSONUtil.getlistForJson(String.valueOf(userMap.get("result")));
                            if (lists != null && lists.size() > 0) {
                                getSchoolModels(lists);
                                // The first school in the returned order becomes the displayed
                                // school.
                                Map<String, Object> titleMap = lists.get(0);
                                if (titleMap != null && titleMap.size() > 0) {
                                    schoolName = String.valueOf(titleMap.get("name"));
                                    schId = String.valueOf(titleMap.get("id"));
                                    titleView.setText(schoolName);
                                    getAllList(schId);
                                }
                            } else {
                                ToastUtils.showMessage(msg);
                                stopProgressDialog();
                                layout.onRefreshComplete();
                            }
                        } else {
                            getUnLoginSchool();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A failed request shows the error message and ends both the dialog and
                        // the pull indicator, because no feed request follows.
                        ToastUtils.showMessage(error.getMessage());
                        stopProgressDialog();
                        layout.onRefreshComplete();
                    }
                });
    }

    /**
     * 获取问卷列表
     *
     * @param schId
     */
    private void getAskList(String schId) {
        // Loads questionnaires for the current school and user. handleMessage calls it only when
        // user is set, since userId is read from user.
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("sourceId", schId);
        abRequestParams.put("userId", user.getUserId());
        mAbHttpUtil.post(getString(R.string.baseUrl) + getString(R.string.url_mobilequest_selectDefault), abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The list is emptied before parsing. The adapter is notified only on the
                    // success path below.
                    askList.clear();
                    titleView.setFocusable(true);
                    titleView.setFocusableInTouchMode(true);
                    titleView.requestFocus();
                    titleView.requestFocusFromTouch();
                    JSONObject jsonObject = new JSONObject(content);
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        String result = jsonObject.getString("result");
                        askList.addAll(JSONUtil.getlistForJson(result));
                        // Copies name into title and deployDate into deployTime, so each
                        // questionnaire entry also carries those keys for askAdapter, which is a
                        // SchoolNoticeAdapter like the notice list's.
                        for (Map<String, Object> map : askList) {
                            map.put("title", map.get("name"));
                            map.put("deployTime", map.get("deployDate"));
                        }
                        askAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Stops the dialog once the questionnaire request ends, whether it succeeded or
                // failed.
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    private void getAllList(String schId) {
        // Fetches the content feed for one school id. On code "0000" it clears the section lists
        // and hands the parsed entries to mHandler. Only JSON errors are caught.
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("schId", schId);
        mAbHttpUtil.post(url, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            jsonObject.getString("msg");
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                // askList is left alone here because getAskList clears and refills
                                // it on its own request.
                                contactList.clear();
                                teacherList.clear();
                                newsList.clear();
                                noticeList.clear();
                                honorList.clear();
                                veiwList.clear();
                                imageList.clear();
                                sliderList.clear();
                                String result = jsonObject.getString("result");
                                final List<Map<String, Object>> list = JSONUtil
                                        .getlistForJson(result);
                                // On the first load the message is sent from a runnable posted to
                                // mHandler, so the sections are built one queue turn later. Later
                                // loads send the message directly. Both paths end in handleMessage
                                // with the same list.
                                if (isFirstLoad) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(0l);
                                                Message msg = new Message();
                                                msg.obj = list;
                                                mHandler.sendMessage(msg);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0l);
                                } else {
                                    Message msge = new Message();
                                    msge.obj = list;
                                    mHandler.sendMessage(msge);
                                }
                                // Cleared after the first successful feed, so later refreshes take
                                // the direct path.
                                isFirstLoad = false;
                            } else if (defaultSchId == null || !defaultSchId.equals(schId)) {
                                getUnLoginSchool();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        layout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Receives the parsed feed in msg.obj and rebuilds every section from it. It also starts the
     * questionnaire load for a logged-in user and makes the content layout visible, so the first
     * successful feed is what reveals the page.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (user != null)
                getAskList(schId);
            layout.setVisibility(View.VISIBLE);
            List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
            // Each entry is sorted by its roleCode. Entries with a roleCode not listed here are
            // dropped. Because the constants are all different, an entry lands in at most one
            // bucket.
            for (Map<String, Object> map : list) {
                if ("PicSilider".equals(map.get("roleCode"))) {
                    // Banner entries add their full image address and their map at the same time,
                    // keeping imageList and sliderList aligned for onImageClick.
                    imageList.add(Constant.IMAGE_URL2
                            + map.get("coverImg").toString());
                    LogUtils.d(Constant.IMAGE_URL2
                            + map.get("coverImg").toString());
                    sliderList.add(map);
                }
                if ("RecentNews".equals(map.get("roleCode"))) {
                    noticeList.add(map);
                }
                if ("NewsOfSchool".equals(map.get("roleCode"))) {
                    newsList.add(map);
                }
                if ("ViewOfSchool".equals(map.get("roleCode"))) {
                    veiwList.add(map);
                }
                if ("SchoolHonors".equals(map.get("roleCode"))) {
                    honorList.add(map);
                }
                if ("TeacherShow".equals(map.get("roleCode"))) {
                    teacherList.add(map);
                }
                if ("TouchUs".equals(map.get("roleCode"))) {
                    contactList.add(map);
                }
            }

            // A grid with no entries is hidden rather than shown empty.
            if (veiwList.size() == 0)
                viewGridView.setVisibility(View.GONE);
            else
                viewGridView.setVisibility(View.VISIBLE);
            if (teacherList.size() == 0)
                teacherGridView.setVisibility(View.GONE);
            else
                teacherGridView.setVisibility(View.VISIBLE);
            // The slider's children are removed before rebuilding, so repeated loads do not stack
            // images or placeholders.
            slideShowView.removeAllViews();
            if (imageList.size() > 0) {
                slideShowView.setVisibility(View.VISIBLE);
                slideShowView.setImageUrls(imageList);
                slideShowView.setCurrentItem(0);
                slideShowView.setOnItemClick(CampusNewFragment.this);
                slideShowView.startPlay();
            } else {
                // 没有轮播图时显示默认图片
                View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
                ((ImageView) mPlayView.findViewById(R.id.mPlayImage)).setBackgroundResource(R.mipmap.bg_campus_slide);
                slideShowView.addView(mPlayView);
                // The click listener is removed while the placeholder is shown, since sliderList
                // is empty and onImageClick would have no entry to open.
                slideShowView.setOnItemClick(null);
            }
            // Both grids are rebound to their refilled lists and reset to the first page.
            viewGridView.removeAllViews();
            viewGridView.setImageUrls(veiwList);
            viewGridView.setCurrentItem(0);
            viewGridView.setSlideGridViewItemClick(CampusNewFragment.this);

            teacherGridView.removeAllViews();
            teacherGridView.setImageUrls(teacherList);
            teacherGridView.setCurrentItem(0);
            teacherGridView.setSlideGridViewItemClick(CampusNewFragment.this);

            // askAdapter is not notified here, because getAskList notifies it when its own
            // response arrives.
            schoolNoticeAdapter.notifyDataSetChanged();
            newAdapter.notifyDataSetChanged();
            honorAdapter.notifyDataSetChanged();
            // The contact block reads the phone text from coverImg and the address from title of
            // the first "TouchUs" entry. It is hidden when both are empty or when no such entry
            // exists, and in that last case both fields are also cleared.
            if (contactList.size() > 0) {
                Map<String, Object> map = contactList.get(0);
                if ("".equals(map.get("coverImg").toString()) && "".equals(map.get("title").toString())) {
                    contactUsView.setVisibility(View.GONE);
                } else {
                    contactUsView.setVisibility(View.VISIBLE);
                    telTextView.setText(map.get("coverImg").toString());
                    addressTextView.setText(map.get("title").toString());
                }
            } else {
                contactUsView.setVisibility(View.GONE);
                telTextView.setText("");
                addressTextView.setText("");
            }

        }
    };

    /**
     * Converts dp to pixels with the display density. For example, a density of 2.0 turns 16 dp
     * into 32 px. At a density of 1.5, 15 dp gives 22.5, which the int cast truncates to 22.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * 非登录状态获取学校
     */
    private void getUnLoginSchool() {
        // Looks up the default school for regionId. Code "0000" with a school sets the title,
        // records defaultSchId and loads the feed. Code "0000" with no school hides the content
        // and shows the generic title. Any other code shows the server message. Both of the last
        // two cases end loading here.
        AbRequestParams params = new AbRequestParams();
        params.put("regionId", regionId);
        String url = Constant.API_URL + "/rest/mobileuser/schindex";
        mAbHttpUtil.post(url, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Map<String, Object> userMap = JSONUtil.getMapForJson(content);
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        if (code.equals("0000")) {
                            Map<String, Object> schoolTitle = JSONUtil.getMapForJson(String.valueOf(userMap.get("result")));
                            if (schoolTitle != null && schoolTitle.size() > 0) {
                                schoolName = String.valueOf(schoolTitle.get("name"));
                                schId = String.valueOf(schoolTitle.get("id"));
                                // Recorded so getAllList can tell whether a failing feed already
                                // belongs to the region default.
                                defaultSchId = schId;
                                titleView.setText(schoolName);
                                getAllList(schId);
                            } else {
                                layout.setVisibility(View.GONE);
                                titleView.setText("校园之窗");
                                stopProgressDialog();
                                layout.onRefreshComplete();
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                            stopProgressDialog();
                            layout.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // On failure no toast is shown. Only the dialog and the pull indicator are
                        // closed.
                        stopProgressDialog();
                        layout.onRefreshComplete();
                    }
                });
    }

    /**
     * Replaces schoolModels with one model per returned school, in the server's order, using only
     * the name and id fields.
     */
    private void getSchoolModels(List<Map<String, Object>> lists) {
        if (schoolModels != null && schoolModels.size() > 0)
            schoolModels.clear();
        for (int i = 0; i < lists.size(); i++) {
            Map<String, Object> map = lists.get(i);
            SchoolModel schoolModel = new SchoolModel();
            schoolModel.setName(String.valueOf(map.get("name")));
            schoolModel.setId(String.valueOf(map.get("id")));
            schoolModels.add(schoolModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the school-picker request code is handled, and resultCode is not checked.
        if (requestCode == RESULT_SCHOOL) {
            isResult = true;
            // A result without a schoolModel extra leaves the current school and page unchanged.
            SchoolModel schoolModel = (SchoolModel) data.getSerializableExtra("schoolModel");
            if (schoolModel != null) {
                schoolName = schoolModel.getName();
                schId = schoolModel.getId();
                titleView.setText(schoolName);
                getAllList(schId);
            }
        }
    }

    @Override
    public void onImageClick(int postion, View imageView) {
        intent = new Intent();
        Map<String, Object> map = sliderList.get(postion);
        intent.putExtra("reqCode", map.get("roleCode").toString());
        intent.putExtra("cId", String.valueOf(map.get("id")));
        intent.putExtra("title", map.get("title").toString());
        intent.setClass(getActivity(), CampusListDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(SlideGridView gridView, AdapterView<?> adapterView,
                            View view, int position) {
        // Entries are read back through the tapped grid's adapter, so one handler serves both the
        // scenery grid and the teacher grid.
        ClassStyleGridAdapter adapter = (ClassStyleGridAdapter) adapterView.getAdapter();
        Map<String, Object> map = (Map<String, Object>) adapter.getmDatas().get(position);
        int imgType = 0;
        // A missing or non-Integer imgType makes the unboxing or cast throw. The exception is
        // caught and imgType becomes 0, which leads to the article detail path.
        try {
            imgType = (Integer) map.get("imgType");
        } catch (Exception e) {
            imgType = 0;
            e.printStackTrace();
        }
        // imgType 0 opens an article detail. Any other value fetches the entry's picture set
        // instead.
        if (imgType == 0) {
            intent = new Intent();
            intent.putExtra("reqCode", map.get("roleCode").toString());
            intent.putExtra("cId", String.valueOf(map.get("id")));
            // The detail title depends on which grid was tapped: the teacher grid gets its own
            // title, and any other grid gets the scenery title.
            if (gridView.getId() == R.id.campus_teacher_grid) {
                intent.putExtra("title", "名师风采");
            } else {
                intent.putExtra("title", "校园风采");
            }
            intent.setClass(getActivity(), CampusListDetailActivity.class);
            startActivity(intent);
        } else {
            getPicList(map);
        }
    }

    /**
     * 获取图片列表
     *
     * @param map
     */
    private void getPicList(final Map<String, Object> map) {
        // Requests the picture set for one grid entry through the application's shared xUtils
        // HttpUtils and opens it in the class-style detail screen. The dialog is stopped on both
        // success and failure.
        startProgressDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("cId", String.valueOf(map.get("id")));
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                getString(R.string.baseUrl)
                        + getResources().getString(R.string.url_get_piclist),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The dialog is stopped first, so it closes even when the code is not
                            // "0000" or the JSON fails to parse.
                            stopProgressDialog();// 结束加载弹出框
                            JSONObject json = new JSONObject(responseInfo.result);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if ("0000".equals(code)) {
                                String result = json.getString("result");
                                // Each picture is reduced to summary and imgUrl strings.
                                // String.valueOf turns a missing field into "null".
                                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                List<Map<String, Object>> picList = JSONUtil.getlistForJson(result);
                                for (Map<String, Object> pic : picList) {
                                    HashMap<String, String> map1 = new HashMap<String, String>();
                                    map1.put("summary", String.valueOf(pic.get("summary")));
                                    map1.put("imgUrl", String.valueOf(pic.get("imgUrl")));
                                    list.add(map1);
                                }

                                // The payload carries the entry id, an empty deployId and the
                                // picture list. isCampus marks the detail screen as opened from
                                // this page.
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("id", String.valueOf(map.get("id")));
                                data.put("deployId", "");
                                data.put("list", list);

                                Intent intent = new Intent(getActivity(),
                                        ClassStyleDetailsActivity.class);
                                intent.putExtra("data", data);
                                intent.putExtra("classRole", "");
                                intent.putExtra("isCampus", true);
                                startActivity(intent);
                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage("获取图集失败");
                        stopProgressDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made earlier, the EventBus subscriber from onViewCreated and
        // the local broadcast receiver from onActivityCreated.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(classRefreshReceiver);
        super.onDestroy();
    }
}
