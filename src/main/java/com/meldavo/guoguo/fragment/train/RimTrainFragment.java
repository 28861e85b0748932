/*
 * Drives the nearby-training screen: a banner slideshow, a list of followed schools, a list of
 * recommended schools and a grid for picking a region. After the views are bound, the current
 * region is found in one of two ways. For a stored user it comes from the server's nearby call;
 * otherwise it is read from preferences. Then getRimTrainLists posts userId and regionId and
 * refills both lists and the banner from one response. The fields regionId and parentCityName are
 * shared state, written by the server lookup, preferences, grid taps and EventBus city events, and
 * most of those writes are followed by a reload. EventBus registration in onCreateView must be
 * paired with the unregister in onDestroy.
 */
package com.meldavo.guoguo.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CityGridAdapter;
import com.meldavo.guoguo.adapter.TrainNewsListAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.home.CityListActivity;
import com.meldavo.guoguo.ui.train.RimSchoolActivity;
import com.meldavo.guoguo.ui.train.RimSchoolListActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.RoundImageView;
import com.meldavo.guoguo.view.SlideShowView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, adapter callback target and banner click target, so every user
 * action ends up in methods that read and write the same regionId and list fields.
 */
public class RimTrainFragment extends GuoBaseFragment implements View.OnClickListener, TrainNewsListAdapter.Invoke, SlideShowView.SlideShowItemClick {
    private EaseTitleBar titleBar;
    private SlideShowView RimTrainView;
    //首页头部
    private RelativeLayout invis;
    private LinearLayout layout_school;
    //个人头部
    private LinearLayout rim_train_layout_user;
    private LinearLayout layout_headmy;
    private RoundImageView iv_mytrain_photo;
    private TextView tv_mytrain_title, tv_mytrain_content, tv_mytrain_attention_num;
    private TextView tv_moreatt, rim_train_tv_moreshool;
    private MyListView myConcernListView;
    private ScrollView city_view;
    private TextView changeRigionCity;
    private TextView currntCityName;
    private Button switch_btn;
    private TrainNewsListAdapter myConcernAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;

    //推荐关注
    private MyListView goodtrainListView;
    private TrainNewsListAdapter goodTrainAdapter;

    private View view;
    private LinearLayout layout_school1, layout_school2, layout_school3, layout_school4;
    private TextView tv_school1_nick, tv_school2_nick, tv_school3_nick, tv_school4_nick;
    private RoundImageView iv_school1_photo, iv_school2_photo, iv_school3_photo, iv_school4_photo;

    /**
     * Loaded from preferences in initView; null means no stored user, and several paths branch on
     * that.
     */
    private User user = null;
    /**
     * Sent as userId in every request; holds "0" when there is no stored user.
     */
    private String userid = "";
    private TextView mTextView = null;
    /**
     * Full banner image URLs, cleared and rebuilt on each successful load before being handed to
     * the slideshow.
     */
    private List<String> imageList = new ArrayList<String>();

    /**
     * Backing lists for the two adapters, which are built with these exact instances; loads clear
     * and refill them in place so notifyDataSetChanged sees the new rows.
     */
    private List<Map<String, Object>> myConcernList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> recommendAttionList = new ArrayList<Map<String, Object>>();
    /**
     * Maps each full banner URL to its pcList entry so onImageClick can recover the jump data;
     * entries are only added here, never removed.
     */
    private HashMap<String, Object> adDataMap = new HashMap<String, Object>();

    DbUtils dbUtils = GGApplication.getDbUtils();
    private Activity mActivity;
    /**
     * Filled by changeCity; the grid click handler indexes it by position, so it must stay the
     * same list the grid adapter was given.
     */
    ArrayList<City> cityList;

    /**
     * Current region id sent to the index request and passed to the recommended-list screen; set
     * by the nearby response, initCityName, grid taps and city events.
     */
    private String regionId;
    /**
     * Name of the city whose child regions changeCity lists when the region label is tapped.
     */
    private String parentCityName;

    @Override
    public void onAttach(Activity activity) {
        // Kept for building intents, reading preferences and casting to MainActivity for back
        // navigation.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must exist first, because initView and setUpView find every widget through
        // it, and initView must run before setUpView, which needs titleBar and user.
        view = inflater.inflate(R.layout.fragment_rim_train, container, false);
        initView();
        setUpView();
        // Registration lets onEventMainThread receive city picks from CityListActivity.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        titleBar = (EaseTitleBar) view.findViewById(R.id.rim_train_title_bar);
        mTextView = (TextView) view.findViewById(R.id.textView);
        // Stored user object under key "user"; userid falls back to "0" when it is absent.
        user = (User) PreferencesUtils.getObject(mActivity,"user");
        if (user != null) {
            userid = user.getUserId();
        } else {
            userid = "0";
        }
    }

    private int dip2px(float dipValue) {
        // Converts dp to pixels with rounding: 10dp at density 2.0 gives 10*2+0.5 = 20.5,
        // truncated to 20.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    protected void setUpView() {
        titleBar.setTitle("周边培训");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).gobackFragment(Constant.backFragment);
            }
        });
        initRimTrainData();
    }

    /**
     * 初始化数据
     */
    private void initRimTrainData() {
        city_view = (ScrollView) view.findViewById(R.id.city_view);
        changeRigionCity = (TextView) view.findViewById(R.id.changeRigionCity);
        currntCityName = (TextView) view.findViewById(R.id.cityName);
        switch_btn = (Button) view.findViewById(R.id.switch_btn);
        changeRigionCity.setOnClickListener(this);
        switch_btn.setOnClickListener(this);
        rim_train_layout_user = (LinearLayout) view.findViewById(R.id.rim_train_layout_user);

        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.rim_train_scrollview);
        RimTrainView = (SlideShowView) view.findViewById(R.id.rim_train_showview);
        iv_mytrain_photo = (RoundImageView) view.findViewById(R.id.iv_mytrain_photo);
        tv_moreatt = (TextView) view.findViewById(R.id.rim_train_tv_moreatt);
        rim_train_tv_moreshool = (TextView) view.findViewById(R.id.rim_train_tv_moreshool);
        myConcernListView = (MyListView) view.findViewById(R.id.rim_train_listview_myconcern);
        goodtrainListView = (MyListView) view.findViewById(R.id.rim_train_listview_rimtrain);

        // Only pull-down is enabled, and it triggers the onRefresh listener below, which reloads
        // all lists.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        invis = (RelativeLayout) view.findViewById(R.id.rim_train_invis);

        //我的关注
        myConcernAdapter = new TrainNewsListAdapter(this, myConcernList, 0);
        myConcernAdapter.setInvokeListener(this);
        myConcernListView.setAdapter(myConcernAdapter);
        myConcernListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is a map from myConcernList; String.valueOf turns its "id" into text,
                // giving "null" if the key is missing.
                Map<String, Object> stringObjectMap = (Map<String, Object>) myConcernListView.getAdapter().getItem(position);
                Intent intent = new Intent(mActivity, RimSchoolActivity.class);
                intent.putExtra("schId", String.valueOf(stringObjectMap.get("id")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        });

        //推荐关注
        goodTrainAdapter = new TrainNewsListAdapter(this, recommendAttionList, 1);
        goodtrainListView.setAdapter(goodTrainAdapter);
        goodTrainAdapter.setInvokeListener(this);
        goodtrainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) goodtrainListView.getAdapter().getItem(position);
                Intent intent = new Intent(mActivity, RimSchoolActivity.class);
                intent.putExtra("schId", String.valueOf(stringObjectMap.get("id")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        });

        // A pull refresh reloads with the current regionId and does not repeat the region lookup.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getRimTrainLists();
            }
        });

        tv_moreatt.setOnClickListener(this);
        rim_train_tv_moreshool.setOnClickListener(this);
        // The dialog is dismissed by the request callbacks. With a user, the region comes from the
        // server. Without one, it comes from preferences and the lists load at once.
        startProgressDialog("正在加载");
        if (user != null) {
            getChildSchoolRegionId();
        } else {
            initCityName();
            getRimTrainLists();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On reshow it marks itself current, restarts the banner, closes the region grid and asks
        // the server for the region again; the nearby callback skips the reload when the region is
        // unchanged.
        if(!hidden){
            Constant.currFragment = this;
            RimTrainView.startPlay();
            if (city_view.getVisibility() == View.VISIBLE) {
                pullToRefreshScrollView.setVisibility(View.VISIBLE);
                city_view.setVisibility(View.GONE);
            }
            startProgressDialog("正在加载");
            getChildSchoolRegionId();
        }else{
            // The banner is stopped only if the view has been bound.
            if(RimTrainView != null)
                RimTrainView.stopPlay();
        }
        super.onHiddenChanged(hidden);
    }

    private void getChildSchoolRegionId(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        // Posts userId and expects code, msg and a result array whose first element is a region id
        // string.
        String url = getString(R.string.baseUrl) + "rest/mobileforum/org/nearby";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    JSONObject json = new JSONObject(responseInfo.result);
                    if(json != null){
                        String code = (String)json.get("code");
                        String msg = (String)json.get("msg");
                        JSONArray resultJSONArray = json.getJSONArray("result");
                        if(code.equals("0000")){
                            if(resultJSONArray.length() > 0){
                                // Example: regionId is "A" and the server returns ["A"]; only the
                                // dialog is dismissed, so showing the screen again does not
                                // refetch unchanged data.
                                if(((String)resultJSONArray.get(0)).equals(regionId)) {
                                    stopProgressDialog();
                                    return;
                                }
                                regionId = (String)resultJSONArray.get(0);
                                try {
                                    // Looks the region up in the local city table to label it. At
                                    // level "3" the city is its own parent for changeCity;
                                    // otherwise the parent row found through pid supplies
                                    // parentCityName.
                                    City city = GGApplication.getDbUtils().findFirst(Selector.from(City.class).where("id", "=", regionId));
                                    changeRigionCity.setText(city.getCityName());
                                    if ("3".equals(city.getLevel())) {
                                        parentCityName = city.getCityName();
                                    } else {
                                        City parentCity = GGApplication.getDbUtils().findFirst(Selector.from(City.class).where("id", "=", city.getPid()));
                                        parentCityName = parentCity.getCityName();
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // An empty result falls back to the region stored in preferences.
                                initCityName();
                            }
                            // Reached both for a new region and for an empty result, so both cases
                            // end in a list load.
                            getRimTrainLists();
                        }else {
                            // Any code other than "0000" shows the server message and loads
                            // nothing.
                            stopProgressDialog();
                            ToastUtils.showMessage(msg);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                stopProgressDialog();
                ToastUtils.showMessage(msg);
            }
        });
    }

    public void initCityName() {
        // The label comes from "home_city" and parentCityName from "city_name", each with a
        // default when missing.
        String cityName = PreferencesUtils.getString(getActivity(), "home_city", "济南市");
        parentCityName = PreferencesUtils.getString(getActivity(), "city_name", "济南市");
        String regionId1 = PreferencesUtils.getString(mActivity, "regionId");
        Log.e("RimTrainFragment", "initCityName:" + regionId1);
        // regionId and the label change only when the stored id differs from the current one.
        // Example: nothing stored and regionId null gives true, so the built-in default id is
        // used. A stored id equal to regionId leaves the label untouched.
        if(regionId1 == null || !regionId1.equals(regionId)){
            if(regionId1 == null)
                regionId1 = "370100";
            regionId = regionId1;
            changeRigionCity.setText(cityName);
        }
    }

    /**
     * 网络请求
     */
    private void getRimTrainLists() {
        // The user section is shown only when there is a stored user.
        if (user == null) {
            rim_train_layout_user.setVisibility(View.GONE);
        } else {
            rim_train_layout_user.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        params.addBodyParameter("regionId", regionId);

        String url = getString(R.string.baseUrl) + "rest/mobileforum/org/index";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response can arrive after the fragment has left its activity; no views are
                // touched then.
                if (!isAdded() || isDetached()) {
                    return;
                }
                // The pull spinner is ended before parsing so it stops even when parsing fails.
                pullToRefreshScrollView.onRefreshComplete();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                    return;
                }
                if (json == null)
                    return;
                try {
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if ("0000".equals(code)) {
                        String result = json.getString("result");
                        // The result object holds three arrays, recommendList, schoolList and
                        // pcList; each is turned back into a string and parsed into a list of
                        // maps.
                        Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
                        //推荐关注
                        List<Map<String, Object>> recommendList = JSONUtil.getlistForJson(resultMap.get("recommendList")
                                .toString());
                        // Clearing and re-adding keeps the list instance that the adapter holds.
                        recommendAttionList.clear();
                        recommendAttionList.addAll(recommendList);
                        goodTrainAdapter.notifyDataSetChanged();

                        //我的关注
                        List<Map<String, Object>> mySchoolList = JSONUtil.getlistForJson(resultMap.get("schoolList")
                                .toString());
                        myConcernList.clear();
                        myConcernList.addAll(mySchoolList);
                        myConcernAdapter.notifyDataSetChanged();

                        RimTrainView.setVisibility(View.VISIBLE);
                        List<Map<String, Object>> picList = JSONUtil.getlistForJson(resultMap.get("pcList")
                                .toString());
                        // Also removes the placeholder view that onFailure may have added.
                        RimTrainView.removeAllViews();

                        // The banner height keeps a 640:222 ratio with the screen width. Example:
                        // width 1080 gives 1080*222/640 = 374 after integer division.
                        int height = GGApplication.SCREEN_WIDTH * 222 / 640;
                        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, height);
                        RimTrainView.setLayoutParams(flp);
                        RimTrainView.setPosition(5);
                        RimTrainView.setOnItemClick(RimTrainFragment.this);
                        imageList.clear();
                        if (picList != null && picList.size() > 0) {
                            for (int i = 0; i < picList.size(); i++) {
                                // The same full URL is the adDataMap key and the slideshow entry;
                                // onImageClick reads the clicked view's tag and looks it up here,
                                // so the tag must equal this string.
                                String url = Constant.IMAGE_URL + picList.get(i).get("picUrl").toString();
                                adDataMap.put(url, picList.get(i));
                                imageList.add(url);
                            }
                        }
                        RimTrainView.setImageUrls(imageList);
                        // With no pictures the banner is hidden rather than left empty.
                        if (picList.size() > 0) {
                            RimTrainView.setCurrentItem(0);
                            RimTrainView.startPlay();
                        } else {
                            RimTrainView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showMessage(msg);
                    }

                } catch (JSONException e) {
                    // A missing key or bad value hides the banner; the dialog is still dismissed
                    // after the catch.
                    e.printStackTrace();
                    RimTrainView.setVisibility(View.GONE);
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pullToRefreshScrollView.onRefreshComplete();
                // Exception code 0 shows the network-unavailable message; any other code shows the
                // no-data message.
                if (error.getExceptionCode() == 0) {
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                stopProgressDialog();

                // Shows a fixed placeholder image and drops the click handler, so taps do not look
                // up adDataMap with no entries.
                View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
                ImageView img = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
                img.setBackgroundResource(R.mipmap.bg_campus_slide);
                RimTrainView.addView(mPlayView);
                RimTrainView.setOnItemClick(null);
            }
        });
    }

    /**
     * 关注或取消关注
     */
    private void addORcancelAttention(String id, int type) {
        // With no stored user, only a login prompt appears and no request is sent.
        if (user == null) {
            ToastUtils.showMessage("请先登录");
        } else {
            startProgressDialog("正在加载");

            RequestParams params = new RequestParams();
            // uId is the organization id from the adapter row, fId is the current user, and flag
            // passes the adapter's type through unchanged.
            params.addBodyParameter("uId", id);  //-- 机构主键
            params.addBodyParameter("fId", userid);  //-- 关注人
            params.addBodyParameter("flag", String.valueOf(type));

            String url = getString(R.string.baseUrl) + getString(R.string.url_tr_school_doconcern);
            GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Map<String, Object> map = JSONUtil.getMapForJson(responseInfo.result);
                    // On success both lists are reloaded so follow state shows everywhere; that
                    // reload dismisses its own dialog as well.
                    if (String.valueOf(map.get("code")).equals("0000")) {
                        getRimTrainLists();
                    } else {
                        String msg = String.valueOf(map.get("msg"));
                        ToastUtils.showMessage(msg);
                    }
                    stopProgressDialog();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    stopProgressDialog();
                    ToastUtils.showMessage("操作失败");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_btn:
                // Opens the city list flagged for this fragment; the chosen city comes back as a
                // CityNameEvent in onEventMainThread, not as an activity result.
                Intent switchCity = new Intent();
                switchCity.setClass(getActivity(), CityListActivity.class);
                switchCity.putExtra("isRimTainFragment", true);
                getActivity().startActivity(switchCity);
                if (city_view.getVisibility() == View.VISIBLE) {
                    pullToRefreshScrollView.setVisibility(View.VISIBLE);
                    city_view.setVisibility(View.GONE);
                }
                break;
            case R.id.changeRigionCity:
                // Tapping the region label toggles the grid of child regions of parentCityName.
                changeCity(parentCityName);
                break;
            case R.id.rim_train_tv_moreatt:
                Intent intent = new Intent(mActivity, RimSchoolListActivity.class);
                intent.putExtra("type", "我的关注");
                startActivity(intent);
                break;
            case R.id.rim_train_tv_moreshool:
                Intent intent_moreshool = new Intent(mActivity, RimSchoolListActivity.class);
                intent_moreshool.putExtra("type", "推荐关注");
                // Only the recommended screen receives the current region; the followed screen
                // gets just its type.
                intent_moreshool.putExtra("regionId", regionId);
                startActivity(intent_moreshool);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread by EventBus. The label and parentCityName change only for
     * events flagged for this fragment, but regionId is replaced and the lists reload for every
     * CityNameEvent.
     */
    public void onEventMainThread(CityListActivity.CityNameEvent cityNameEvent) {
        if (cityNameEvent.isRimTainFragment()) {
            // With no parent name, the picked city becomes the parent itself. Otherwise the parent
            // is kept for the grid and the label shows the picked city.
            if(cityNameEvent.getParentCityName() == null){
                parentCityName = cityNameEvent.getCityName();
                changeRigionCity.setText(parentCityName);
            }else {
                parentCityName = cityNameEvent.getParentCityName();
                changeRigionCity.setText(cityNameEvent.getCityName());
            }

        }
        regionId = cityNameEvent.getCityId();
        getRimTrainLists();
    }

    private void changeCity(String cityName) {
        // Acts as a toggle: a visible grid is hidden, while a hidden one is shown and rebuilt from
        // the database.
        if (city_view.getVisibility() == View.VISIBLE) {
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            city_view.setVisibility(View.GONE);
        } else {
            if (city_view.getVisibility() == View.GONE) {
                pullToRefreshScrollView.setVisibility(View.GONE);
                city_view.setVisibility(View.VISIBLE);
            }
            final GridView cityGrid = (GridView) view.findViewById(R.id.city_grid);
            View noDataView = view.findViewById(R.id.no_data);
            // A null name falls back to the stored "city_name".
            if(cityName == null)
                cityName = PreferencesUtils.getString(getActivity(), "city_name", "济南市");
            currntCityName.setText
                    (cityName);
            try {
                cityList = new ArrayList<City>();
                // Finds the city by name, then its direct children by parent_id. Children named
                // "市辖区" or "县" are grouping rows and are replaced by their own children. Example:
                // children [X, 市辖区] with 市辖区 holding [Y, Z] give [X, Y, Z].
                City currentCity = dbUtils.findFirst(Selector.from(City.class)
                        .where(WhereBuilder.b("name", "=", cityName)));
                List<City> citys = dbUtils.findAll(Selector.from(City.class)
                        .where(WhereBuilder.b("parent_id", "=",
                               currentCity.getId())));
                for (City city : citys) {
                    if ("市辖区".equals(city.getCityName())) {
                        List<City> tempList = dbUtils.findAll(Selector.from(City.class)
                                .where(WhereBuilder.b("parent_id", "=",
                                       city.getId())));
                        if (tempList != null)
                            cityList.addAll(tempList);
                    } else if ("县".equals(city.getCityName())) {
                        List<City> tempList = dbUtils.findAll(Selector.from(City.class)
                                .where(WhereBuilder.b("parent_id", "=",
                                       city.getId())));
                        if (tempList != null)
                            cityList.addAll(tempList);
                    } else {
                        cityList.add(city);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            // An empty list swaps the grid for the no-data view.
            if (cityList.size() == 0) {
                cityGrid.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                cityGrid.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // The adapter gets the current label text along with the region list.
            CityGridAdapter cityGridAdapter = new CityGridAdapter(getActivity(),
                    cityList, changeRigionCity.getText().toString());
            cityGrid.setAdapter(cityGridAdapter);

            cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String district = cityList.get(position).getCityName();
                    // The local variable shadows the field, so the field is assigned through
                    // RimTrainFragment.this before the reload reads it.
                    String regionId = cityList.get(position).getId();
                    RimTrainFragment.this.regionId = regionId;
                    changeRigionCity.setText(district);
                    getRimTrainLists();
                    if (city_view.getVisibility() == View.VISIBLE) {
                        pullToRefreshScrollView.setVisibility(View.VISIBLE);
                        city_view.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    @Override
    public void doPhoto(String id) {

    }

    @Override
    public void doAttention(String id, int type) {
        // Follow and unfollow taps from either adapter pass straight to the request method.
        addORcancelAttention(id, type);
    }


    @Override
    public void onImageClick(int postion, View imageView) {
        // The tag is the full image URL set up during loading; it selects the pcList entry whose
        // data builds the page link.
        String url = String.valueOf(imageView.getTag());
        Map<String, Object> map = (Map<String, Object>) adDataMap.get(url);
        // Example: picJumpurl "a/b" and id 7 give the Url resource followed by "a/b?id=7".
        String url1 = getString(R.string.Url) + map.get("picJumpurl").toString()
                + "?id=" + map.get("id").toString();
        String title = "";
        try {
            // String.valueOf yields "null" when the entry has no title.
            title = String.valueOf(map.get("title"));
        } catch (Exception e) {
        }
        Intent intent = new Intent(mActivity, HtmlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url1);
        LogUtils.d(url1);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
