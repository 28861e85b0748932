/*
 * Runs the home tab: a city and district header, an auto-playing banner, a six-item menu grid and
 * two short news lists, all filled from one POST request. onCreateView inflates the layout once
 * and caches it, initView wires the widgets, and setPullRefreshScrollViewData sends the first
 * load. Pull gestures and district picks call getHomeData again with the current regionId. The
 * response fills picSiliders, adDataMap and imageList for the banner and two map lists for the
 * list views, which click handlers later read by image tag or row position. Menu items and "more"
 * buttons swap in child fragments through gotoSubFrgament, which keeps the static
 * Constant.currFragment and backFragment pair in step.
 */
package com.meldavo.guoguo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CityGridAdapter;
import com.meldavo.guoguo.adapter.GridMenuAdatper;
import com.meldavo.guoguo.adapter.HomeListAdapter;
import com.meldavo.guoguo.fragment.campus.CampusNewFragment;
import com.meldavo.guoguo.fragment.classgarden.ClassNewGardenFragment;
import com.meldavo.guoguo.fragment.happywrite.HappyWriteFragment;
import com.meldavo.guoguo.fragment.lovecharity.LoveCharityFragment;
import com.meldavo.guoguo.fragment.regionaleducation.RegionalEducationFragment;
import com.meldavo.guoguo.fragment.teachernews.TeacherNewsFragment;
import com.meldavo.guoguo.fragment.train.RimTrainFragment;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.ImageViewActivity;
import com.meldavo.guoguo.ui.PlayTActivity;
import com.meldavo.guoguo.ui.buydevice.MapActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.chat.SecurityChatActivity;
import com.meldavo.guoguo.ui.home.CityListActivity;
import com.meldavo.guoguo.ui.newopencourse.CourseListActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header buttons and as the banner's item-click callback, so
 * one instance handles both the plain view clicks and the slide taps.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        SlideShowView.SlideShowItemClick {

    /**
     * 返回地址
     */
    public static final int RESULT_CITY = 301;
    /**
     * Static so the district panel can be shown or hidden without a fragment reference; onClick
     * toggles it between VISIBLE and GONE, and a district pick hides it.
     */
    public static View cityView;
    private Button switchBtn, charityNewsBtn, teacherSchoolBtn;
    private TextView cityText;
    private ImageView qrCodeImg;
    /**
     * Request codes are passed to the host activity's startActivityForResult, so the activity, not
     * this fragment, receives the matching results.
     */
    public static final int RESULT_LOCATION = 302;
    /**
     * Shortest time, in milliseconds, that isLoginChat keeps its progress dialog up before opening
     * the chat screen when the chat session is already logged in.
     */
    private static final int sleepTime = 2000;
    public static int ThemeHoloLightDialog = android.R.style.Theme_Holo_Light_Dialog;
    public static int RESULT_CLASS_GARDEN = 30005;
    public static int RESULT_KLXZ = 30006;


    /**
     * Passed to gotoSubFrgament as the second argument; while it is null, the back target becomes
     * this fragment instead of whatever fragment is current.
     */
    private Fragment beforeFragment;// 所选菜单的父菜单（点击更多）
    private HappyWriteFragment happyWriteFragment;
    private RegionalEducationFragment regionalEducationFragment;
    private TeacherNewsFragment teacherNewsFragment;
    private LoveCharityFragment loveCharityFragment;
    private CampusNewFragment campusFragment;
    private RimTrainFragment rimTrainFragment;
    private ClassNewGardenFragment classGardenFragment;

    /**
     * 当前菜单地址id
     */
    private String regionId;
    /**
     * Rebuilt on every tap of the district header and read by the district grid's item listener by
     * position, so the list and the adapter must stay in the same order.
     */
    List<City> cityList = null;
    private DbUtils dbUtils;
    /**
     * 当前登录用户信息
     */
    private User user;
    private GridMenuAdatper gridMenuAdatper;
    /**
     * Parallel to names: the grid shows imgs[i] with names[i], and HomeMenuGridListener decides
     * the action from names[position]. Adding or reordering a menu item needs both arrays changed
     * together.
     */
    private int[] imgs = {R.mipmap.ic_items_home_gkk,
            R.mipmap.klxz, R.mipmap.klxz_zbpx,
            R.mipmap.ic_items_home_jwsx, R.mipmap.ic_items_home_xyzc,
            R.mipmap.ic_items_home_bjyd};
    /**
     * Entry 3 is rewritten at runtime to the selected city name plus the education suffix, and the
     * menu listener matches it with contains on that suffix rather than by an exact label.
     */
    private String names[] = {"果果优课", "果果习字","周边培训", "地区教育",
            "校园之窗", "班级园地"};


    private SlideShowView mAbAutoPlayView;
    /**
     * 名师名校和公益动态
     */
    private ListView msmxLv, gydtLv;
    private HomeListAdapter gydtAdapter, msmxAdapter;

    /**
     * 下拉刷新布局
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * 用于下拉刷新滚动视图
     */
    private ScrollView mScrollView;

    private Activity mActivity;
    private String homeCity;
    private String homeDistrict;
    /**
     * 班级菜单
     */
    private GridView classeGv;
    private TextView cityAddress;

    private CustomProgressDialog progressDialog = null;

    /**
     * Shared argument bundle for the child fragments created in onClick and in the menu listener;
     * each creation writes its title into this same object before setArguments.
     */
    Bundle bundle = new Bundle();
    /**
     * Reused by the menu listener and the chat-login paths; setClass replaces the target each
     * time, but extras put earlier stay on it unless a branch creates a new Intent first.
     */
    Intent intent = new Intent();
    private boolean IsLogin = false;
    private boolean IsLoginChat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View view;

    /**
     * Returns the cached view on later calls, so widgets, listeners and loaded data survive the
     * fragment being re-shown, and initView with its network load runs only once per instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        // mActivity is already set because onAttach runs before onCreateView; a missing stored
        // region falls back to a fixed default id.
        regionId = PreferencesUtils.getString(mActivity, "regionId");
        if (regionId == null) {
            regionId = "370100";
        }
        // Registers this fragment as the current one so gotoSubFrgament hides it when the first
        // child fragment opens.
        Constant.currFragment = HomeFragment.this;
        view = inflater.inflate(R.layout.fragment_home, container, false);
        String city_name = PreferencesUtils.getString(getActivity(), "city_name", "济南市");
        // Drops one trailing city, district or prefecture character before appending the education
        // suffix. For example, a city name ending in the city character, such as the default,
        // loses that last character and then gets the suffix, and the result becomes menu label 3.
        if (city_name.endsWith("市") || city_name.endsWith("区") || city_name.endsWith("州")) {
            String short_city_name = city_name.substring(0, city_name.length() - 1);
            names[3] = short_city_name + "教育";
        } else {
            names[3] = city_name + "教育";
        }
        // Must run after names[3] is set, because initView hands the names array to the grid
        // adapter.
        initView();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Snapshot of the logged-in user, read later by getHomeData to add userId and isNewVersion
        // to the request; a null here sends the request without them.
        user = (User) PreferencesUtils.getObject(mActivity, "user");
        /** 顶部城市 */
        cityText = (TextView) view.findViewById(R.id.cityName);
        cityText.setText(PreferencesUtils.getString(getActivity(), "city_name", "济南市"));
        switchBtn = (Button) view.findViewById(R.id.switch_btn);
        switchBtn.setOnClickListener(this);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_pull_scrollview);
        qrCodeImg = (ImageView) view.findViewById(R.id.category_search_qr_code);
        qrCodeImg.setOnClickListener(this);
        cityView = view.findViewById(R.id.city_view);
        teacherSchoolBtn = (Button) view.findViewById(R.id.home_msmx_more_btn);
        teacherSchoolBtn.setOnClickListener(this);
        charityNewsBtn = (Button) view.findViewById(R.id.home_gydt_more_btn);
        charityNewsBtn.setOnClickListener(this);
        cityAddress = (TextView) view.findViewById(R.id.city_address);
        cityAddress.setOnClickListener(this);
        /** 首页广告信息展示 */
        mAbAutoPlayView = (SlideShowView)view.findViewById(R.id.mAbAutoPlayView);
        // Keeps the banner at a 640:222 aspect ratio of the screen width using integer division.
        // For example, a width of 1080 gives 1080 * 222 / 640 = 374 pixels.
        int height = GGApplication.SCREEN_WIDTH * 222 / 640;
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mAbAutoPlayView.setLayoutParams(flp);
        mAbAutoPlayView.setPosition(5);
        mAbAutoPlayView.setOnItemClick(this);

        /** 菜单 */
        classeGv = (GridView) view.findViewById(R.id.home_menu_grid);
        classeGv.setOnItemClickListener(new HomeMenuGridListener());
        gridMenuAdatper = new GridMenuAdatper(getActivity(), imgs, names);
        classeGv.setAdapter(gridMenuAdatper);
        classeGv.setSelector(new ColorDrawable(0));

        /** 名师名校和公益动态 */
        msmxLv = (ListView) view.findViewById(R.id.home_msmx_listview);
        gydtLv = (ListView) view.findViewById(R.id.home_gydt_listview);
        msmxLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips clicks while the list is empty after a refresh clears it. The
                // position indexes the same list the adapter was built from in getHomeData.
                if (schoolAndTeachers != null && schoolAndTeachers.size() > 0) {
                    Map<String, Object> map = schoolAndTeachers.get(position);
                    String cId = String.valueOf(map.get("id"));
                    String title = String.valueOf(map.get("title"));

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CampusListDetailActivity.class);
                    intent.putExtra("title", "名师名校");
                    intent.putExtra("cId", cId);
                    intent.putExtra("reqCode", "SchoolAndTeacher");
                    startActivity(intent);
                }
            }
        });
        gydtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as the other list, but on the donation list and with the donation
                // request code passed to the detail screen.
                if (educationDonations != null && educationDonations.size() > 0) {
                    Map<String, Object> map = educationDonations.get(position);
                    String cId = String.valueOf(map.get("id"));
                    String title = String.valueOf(map.get("title"));

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CampusListDetailActivity.class);
                    intent.putExtra("title", "公益动态");
                    intent.putExtra("cId", cId);
                    intent.putExtra("reqCode", "EducationDonation");
                    startActivity(intent);
                }
            }
        });

        // initData must run first, because it sets dbUtils and the district header text, which the
        // district panel and the first load depend on.
        initData();
        setPullRefreshScrollViewData();
    }

    /**
     * Shows the last chosen district, which the district grid stores under home_city, with the
     * default city name when nothing is stored yet.
     */
    private void initData() {
        homeCity = PreferencesUtils.getString(getActivity(), "home_city",
                "济南市");
        cityAddress.setText(homeCity);
        dbUtils = GGApplication.getDbUtils();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CityListActivity.class);
                // Started through the host activity with RESULT_CITY, so the chosen city arrives
                // in the activity's onActivityResult and not in this fragment.
                getActivity().startActivityForResult(intent, RESULT_CITY);

                break;
            case R.id.city_address:
                // The panel toggles on every tap, but the district list below is rebuilt on each
                // tap whether the panel is opening or closing.
                if (cityView.getVisibility() == View.GONE || cityView.getVisibility() == View.INVISIBLE) {
                    cityView.setVisibility(View.VISIBLE);
                } else {
                    cityView.setVisibility(View.GONE);
                }
                GridView cityGrid = (GridView) view.findViewById(R.id.city_grid);
                View noDataView = view.findViewById(R.id.no_data);
                String cityName = PreferencesUtils.getString(getActivity(), "city_name", "济南市");
                cityText.setText(cityName);
                try {
                    cityList = new ArrayList<>();
                    // Looks up the stored city by name, then loads its direct children by
                    // parent_id. A DbException leaves cityList as whatever was collected before
                    // the failure, which can be empty.
                    final City currentCity = dbUtils.findFirst(Selector.from(
                            City.class).where(WhereBuilder.b("name", "=", cityName)));
                    List<City> list = dbUtils.findAll(Selector.from(City.class)
                            .where(WhereBuilder.b("parent_id", "=", currentCity.getId())));

                    // Children named as the urban-district group or the county group are
                    // placeholder levels, so they are replaced by their own children. For example,
                    // a city whose children are that group (with two districts under it) plus one
                    // other district gives a flat list of three entries.
                    for (City city : list) {
                        if ("市辖区".equals(city.getCityName())) {
                            List<City> tempList = dbUtils.findAll(Selector
                                    .from(City.class).where(
                                            WhereBuilder.b("parent_id", "=", city.getId())));
                            if (tempList != null) {
                                cityList.addAll(tempList);
                            }
                            continue;
                        }
                        if ("县".equals(city.getCityName())) {
                            List<City> tempList = dbUtils.findAll(Selector
                                    .from(City.class).where(
                                            WhereBuilder.b("parent_id", "=", city.getId())));
                            if (tempList != null) {
                                cityList.addAll(tempList);
                            }
                            continue;
                        }
                        cityList.add(city);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // An empty result hides the grid and shows the no-data view instead of showing an
                // empty grid.
                if (cityList.size() == 0) {
                    cityGrid.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    cityGrid.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
                // The current header text goes to the adapter along with the list, presumably so
                // it can mark the selected district.
                CityGridAdapter cityGridAdapter = new CityGridAdapter(
                        getActivity(), cityList, cityAddress.getText().toString());

                cityGrid.setAdapter(cityGridAdapter);

                cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        TextView cityAddress = (TextView) getActivity().findViewById(
                                R.id.city_address);
                        // Stores both the region id and the district name in preferences, so
                        // onCreateView and initData restore them next time, and then changeRegion
                        // reloads the home data for that region.
                        String district = cityList.get(position).getCityName();
                        String regionId = cityList.get(position).getId();
                        cityAddress.setText(district);
                        PreferencesUtils.putString(getActivity(), "regionId", regionId);
                        PreferencesUtils.putString(getActivity(), "home_city", district);
                        cityView.setVisibility(View.GONE);
                        changeRegion(regionId);
                    }
                });
                break;
            case R.id.category_search_qr_code:
                Intent intent1 = new Intent();

                // Builds the playback parameters from fixed identifiers and a video address, and
                // lets LetvParamsUtil.showIsPlay decide whether to start PlayTActivity with them.
                String uuid = "YOUR_LETV_UUID";
                String vuid = "http://203.0.113.10:8080/jfx-web/attachment/app/openclass/guoguoStudyTv.mp4";
                Bundle bundle = LetvParamsUtil.setVodParams(uuid, vuid, "YOUR_LETV_KEY");
                intent1.putExtra("data", bundle);
                intent1.setClass(getActivity(), PlayTActivity.class);
               LetvParamsUtil.showIsPlay(intent1, mActivity);
                break;
            case R.id.home_gydt_more_btn:
                // The child fragment and its arguments are created only once; later taps reuse the
                // same instance, which gotoSubFrgament shows again instead of adding it.
                if (loveCharityFragment == null) {
                    loveCharityFragment = new LoveCharityFragment();
                    this.bundle.putString("title", "教育捐助");
                    loveCharityFragment.setArguments(this.bundle);
                }
                gotoSubFrgament(loveCharityFragment, beforeFragment);
                break;
            case R.id.home_msmx_more_btn:
                // Sets both a title and currentPosition in the shared bundle, so the
                // teacher-and-school screen knows which tab to open.
                if (teacherNewsFragment == null) {
                    teacherNewsFragment = new TeacherNewsFragment();
                    this.bundle.putString("title", "名师名校");
                    this.bundle.putString("currentPosition", "名师名校");
                    teacherNewsFragment.setArguments(this.bundle);
                }
                gotoSubFrgament(teacherNewsFragment, beforeFragment);
                break;
            default:
                break;
        }
    }
    /**
     * 切换区域后按新区域重新加载首页数据
     **/
    public void changeRegion(String regionId) {
        this.regionId = regionId;
        getHomeData();
    }

    /**
     * 更新区域教育菜单名称
     **/
    public void updateReginEducationName(String cityName) {
        // Shortens the name by one character when it contains, not only ends with, one of the
        // three suffix characters, then notifies the grid adapter so menu label 3 redraws.
        if (cityName.contains("市") || cityName.contains("区") || cityName.contains("州")) {
            String short_city_name = cityName.substring(0, cityName.length() - 1);
            names[3] = short_city_name + "教育";
        } else {
            names[3] = cityName + "教育";
        }
        gridMenuAdatper.notifyDataSetChanged();
    }

    @Override
    public void onImageClick(int postion, View imageView) {
        Intent intent = new Intent();
        String cover = String.valueOf(imageView.getTag());
        Map<String, Object> map = (Map<String, Object>) adDataMap.get(cover);
        String jumpUrl = String.valueOf(map.get("jumpUrl"));

        int imgType = 0;
        // A missing or non-numeric imgType leaves 0, which takes the local image-viewer branch.
        try {
            imgType = Integer.parseInt(String.valueOf(map.get("imgType")));
        } catch (Exception e) {
        }

        if (imgType == 0) {
            // Codes 1, 2 and 3 open the image viewer at positions 1, 3 and 4; any other jumpUrl
            // with type 0 does nothing.
            if (jumpUrl.equals("1")) {
                intent.setClass(getActivity(), ImageViewActivity.class);
                intent.putExtra("position", "1");
                getActivity().startActivity(intent);
            } else if (jumpUrl.equals("2")) {
                intent.setClass(getActivity(), ImageViewActivity.class);
                intent.putExtra("position", "3");
                getActivity().startActivity(intent);
            } else if (jumpUrl.equals("3")) {
                intent.setClass(getActivity(), ImageViewActivity.class);
                intent.putExtra("position", "4");
                getActivity().startActivity(intent);
            }
        } else if (imgType == 1) {
            String title = "";
            try {
                title = String.valueOf(map.get("title"));
            } catch (Exception e) {
            }
            String id = "";
            try {
                id = String.valueOf(map.get("id"));
            } catch (Exception e) {
            }

            // Type 1 slides open a web page at the base URL string resource plus jumpUrl plus an
            // id query. For example, jumpUrl "a/b" with id 7 gives base + "a/b?id=7"; a missing id
            // makes String.valueOf produce the text "null".
            jumpUrl = getString(R.string.Url) + jumpUrl + "?id=" + id;
            intent.setClass(getActivity(), HtmlActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", jumpUrl);
            LogUtils.d(jumpUrl);
            startActivity(intent);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            Constant.currFragment = HomeFragment.this;
            mAbAutoPlayView.startPlay();
        } else {
            if (mAbAutoPlayView != null) {
                mAbAutoPlayView.stopPlay();
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void gotoSubFrgament(Fragment fragment, Fragment beforeFragment) {
        // Hides whatever Constant.currFragment holds, not necessarily this fragment, so it also
        // works when a child fragment opens another child.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        // On the first open, the fragment is added to the tab container; later opens only show the
        // existing instance, which keeps its state. Either way backFragment records where a back
        // action should return before currFragment moves to the target.
        if (!fragment.isAdded()) {
            if (beforeFragment == null) {
                Constant.backFragment = HomeFragment.this;
            } else {
                Constant.backFragment = Constant.currFragment;
            }
            ft.hide(Constant.currFragment).add(R.id.main_tab_content,
                    fragment).commit();

        } else {
            ft.hide(Constant.currFragment).show(fragment).commit();
            Constant.backFragment = Constant.currFragment;
        }
        Constant.currFragment = fragment;
    }

    /**
     * Shows the dialog, then works on a background thread. When chat is already logged in it loads
     * groups and conversations and pads the wait to sleepTime. For example, 500 ms of loading adds
     * a 1500 ms sleep before SecurityChatActivity opens. Otherwise it logs in through chatLogin.
     * With no stored user, the dialog stays up.
     */
    private void isLoginChat() {
        startProgressDialog();
        user = (User) PreferencesUtils.getObject(getActivity()
                .getApplicationContext(), "user");
        if (user != null) {
            new Thread(new Runnable() {
                public void run() {
                    if (ChatHelper.getInstance().isLoggedIn()) {
                        long start = System.currentTimeMillis();
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        long costTime = System.currentTimeMillis() - start;
                        if (sleepTime - costTime > 0) {
                            try {
                                Thread
                                        .sleep(sleepTime - costTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.setClass(getActivity(), SecurityChatActivity.class);
                        startActivity(intent);
                        stopProgressDialog();
                    } else {
                        chatLogin();
                    }
                }
            }).start();
        }
    }
    private void chatLogin() {
        // The login is skipped only when both the id and the chat password are null. On success,
        // the chat helper is set up, groups, conversations and the nickname are loaded, and then
        // the chat screen opens; on error, the chat screen still opens, on the UI thread.
        String username = user.getUserId();
        String password = user.getHxpassword();
        if (username == null && password == null) {
            stopProgressDialog();
        } else {
            EMChatManager.getInstance().login(username, password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    ChatHelper.getInstance().setCurrentUserName(username);
                    ChatHelper.getInstance().registerGroupAndContactListener();
                    // 加载群聊列表
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // 更新当前用户的nickname
                    boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                            GGApplication.currentUserNick.trim());
                    if (!updatenick) {

                        Log.e("LoginActivity", "update current user nick fail");
                    }

                    ChatHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                    intent.setClass(getActivity(), SecurityChatActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code2, String message) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            intent.setClass(getActivity(), SecurityChatActivity.class);
                            startActivity(intent);
                        }
                    });

                }
            });

        }
    }

    private class HomeMenuGridListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Reads the login flag on every click, so a login completed elsewhere takes effect on
            // the next tap without reloading the fragment.
            IsLogin = PreferencesUtils.getBoolean(getActivity(),
                    "IsLoginHome");
            if (names[position].equals("爱心公益")) {
                if (loveCharityFragment == null) {
                    loveCharityFragment = new LoveCharityFragment();
                    bundle.putString("title", names[position]);
                    loveCharityFragment.setArguments(bundle);
                }
                gotoSubFrgament(loveCharityFragment, beforeFragment);
            } else if (names[position].equals("果果定位")) {
                intent.setClass(getActivity(), MapActivity.class);
                startActivity(intent);
            }else if (names[position].equals("果果优课")) {
                //  点击果果优课
                intent = new Intent();
                intent.setClass(getActivity(), CourseListActivity.class);
                startActivity(intent);
            }else if (names[position].equals("周边培训")) {
                if (rimTrainFragment == null) {
                    rimTrainFragment = new RimTrainFragment();
                }
                gotoSubFrgament(rimTrainFragment, beforeFragment);
            } else if (names[position].equals("教闻师讯")) {
                if (teacherNewsFragment == null) {
                    teacherNewsFragment = new TeacherNewsFragment();
                }
                gotoSubFrgament(teacherNewsFragment, beforeFragment);
            } else if (names[position].equals("校园之窗")) {
                if (campusFragment == null) {
                    campusFragment = new CampusNewFragment();
                }
                gotoSubFrgament(campusFragment, beforeFragment);

            } else if (names[position].equals("班级园地")) {
                // The class area needs a login and a server check: logged-in users go through
                // getHasClass, and others go to LoginActivity with a switchFlag and the
                // RESULT_CLASS_GARDEN code, so the host can continue after login.
                if (IsLogin) {
                    user = (User) PreferencesUtils.getObject(
                            getActivity().getApplicationContext(), "user");

                    getHasClass();
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("switchFlag", "ClassGarden");
                    getActivity().startActivityForResult(intent, RESULT_CLASS_GARDEN);
                }
            } else if (names[position].contains("教育")) {
                if (regionalEducationFragment == null) {
                    regionalEducationFragment = new RegionalEducationFragment();
                } else {
                    regionalEducationFragment.setTitle();
                }
                gotoSubFrgament(regionalEducationFragment, beforeFragment);
            } else if (names[position].equals("果果习字")) {

                // The writing feature is gated the same way as the class area, but it needs no
                // server check; without a login, LoginActivity is started with the RESULT_KLXZ
                // code.
                if (IsLogin) {
                    if (happyWriteFragment == null) {
                        happyWriteFragment = new HappyWriteFragment();
                    }
                    gotoSubFrgament(happyWriteFragment, beforeFragment);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("switchFlag", "klxz");
                    getActivity().startActivityForResult(intent, RESULT_KLXZ);
                }
            }
        }
    }

    /**
     * Creates the dialog lazily. stopProgressDialog sets it back to null after dismissing, so each
     * start after a stop builds a new dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(getActivity());
            progressDialog.setMessage("正在加载");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onCreateView and initView can read preferences, and the video check can
        // run, through the activity reference that onAttach receives.
        mActivity = activity;
    }

    /**
     * Written by getHomeData and read by the click handlers. A refresh clears them and then
     * replaces them with new lists, so handlers see empty lists while a reload is in flight.
     */
    List<Map<String, Object>> picSiliders = new ArrayList<>();
    List<Map<String, Object>> educationDonations = new ArrayList<>(),
            schoolAndTeachers = new ArrayList<>();
    /**
     * 页面轮播控件图片地址集合
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * 点击图片所传递参数
     */
    private HashMap<String, Object> adDataMap = new HashMap<>();

    /**
     * 首页数据
     */
    private void getHomeData() {
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                //保护代码
                if (getActivity() != null && isAdded() && !isDetached()) {
                    String resp = responseInfo.result;
                    Log.e("HomeFragment", "onSuccess:" + resp);
                    Map<String, Object> dataMap = JSONUtil.getMapForJson(resp);
                    if (dataMap != null) {
                        String code = String.valueOf(dataMap.get("code"));
                        String msg = String.valueOf(dataMap.get("msg"));

                        List<Map<String, Object>> list = new ArrayList<>();
                        // The code "0000" is the success code. Anything else shows the server
                        // message and falls back to the placeholder banner, because imageList was
                        // not refilled.
                        if (code.equals("0000")) {
                            picSiliders.clear();
                            adDataMap.clear();
                            schoolAndTeachers.clear();
                            educationDonations.clear();
                            // A parse result of null becomes an empty list, so later size checks
                            // and the click guards never see null.
                            picSiliders = JSONUtil.getlistForJson(String.valueOf(dataMap.get("PicSilider")));
                            if (picSiliders == null) {
                                picSiliders = new ArrayList<>();
                            }
                            imageList.clear();
                            if (picSiliders != null && picSiliders.size() > 0) {
                                for (int i = 0; i < picSiliders.size(); i++) {
                                    Map<String, Object> picSiliderMap = picSiliders.get(i);

                                    // Prefixes the image host to each cover path, and the same
                                    // string serves as the display URL and the adDataMap key. The
                                    // map is cleared first, so old slides cannot match a new tap.
                                    String coverImg = Constant.IMAGE_URL2 + picSiliderMap.get("coverImg");
                                    adDataMap.put(coverImg, picSiliderMap);
                                    imageList.add(coverImg);
                                }
                            }
                            initSlidePlayView();

                            schoolAndTeachers = JSONUtil.getlistForJson(String.valueOf(dataMap.get("SchoolAndTeacher")));
                            if (schoolAndTeachers == null) {
                                schoolAndTeachers = new ArrayList<>();
                            }
                            if (schoolAndTeachers != null && schoolAndTeachers.size() > 0) {
                                // An empty teacher-and-school list shows a notice but keeps the
                                // previous adapter on the list view; the donation list is treated
                                // the same, just without the notice.
                                msmxAdapter = new HomeListAdapter(getActivity(), schoolAndTeachers, true);
                                msmxLv.setAdapter(msmxAdapter);
                            } else {
                                ToastUtils.showMessage("无名师名校信息");
                            }

                            educationDonations = JSONUtil.getlistForJson(String.valueOf(dataMap.get("EducationDonation")));
                            if (educationDonations == null) {
                                educationDonations = new ArrayList<>();
                            }
                            if (educationDonations != null && educationDonations.size() > 0) {
                                gydtAdapter = new HomeListAdapter(getActivity(), educationDonations, false);
                                gydtLv.setAdapter(gydtAdapter);
                            }

                            // Every path ends the refresh animation and resets the mode to
                            // pull-from-start, so only the pull-down gesture stays active after a
                            // load.
                            mPullToRefreshScrollView.onRefreshComplete();
                            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        } else {
                            ToastUtils.showMessage(msg);
                            initSlidePlayView();
                            mPullToRefreshScrollView.onRefreshComplete();
                            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null && isAdded() && !isDetached()) {
                    initSlidePlayView();

                    // Exception code 0 is treated as no network at all; any other code gets the
                    // no-data message.
                    if (error.getExceptionCode() == 0) {
                        ToastUtils.showMessage(R.string.network_unavailable);
                    } else {
                        ToastUtils.showMessage(R.string.network_nodata);
                    }
                    mPullToRefreshScrollView.onRefreshComplete();
                    mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        };
        RequestParams params = new RequestParams();

        // Asks for 4 banner slides and 3 items each for the two news lists in the chosen region.
        // The user id and the version flag are added only when a user was loaded.
        params.addBodyParameter("siteId", "1");
        params.addBodyParameter("displayNum", "4");// 轮播图条数
        /** 名师名校返回条数，公益动态返回条数 */
        params.addBodyParameter("stNum", "3");
        params.addBodyParameter("edNum", "3");
        params.addBodyParameter("regionId", regionId);

        if (user != null) {
            params.addBodyParameter("userId", user.getUserId());
            params.addBodyParameter("isNewVersion", "20170801");
        }
        String url = Constant.API_URL + "/rest/mobilecms/sitemain";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
                params, requestCallBack);
    }

    private void initSlidePlayView() {
        // Rebuilds the banner from imageList. When it is empty, one placeholder image is shown and
        // the whole view opens the image viewer at position 1. Otherwise that listener is cleared,
        // so taps reach only the per-slide callback.
        mAbAutoPlayView.removeAllViews();
        if (imageList.size() == 0) {
            View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
            ((ImageView) mPlayView.findViewById(R.id.mPlayImage)).setBackgroundResource(R.mipmap.home_image);
            mAbAutoPlayView.addView(mPlayView);
            mAbAutoPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ImageViewActivity.class);
                    intent.putExtra("position", "1");
                    getActivity().startActivity(intent);
                }
            });
        } else {
            mAbAutoPlayView.setOnClickListener(null);
            mAbAutoPlayView.setImageUrls(imageList);
            //  添加监听
            mAbAutoPlayView.setOnItemClick(this);
        }
        // Resets to the first slide and restarts auto-play after each rebuild, including after
        // failed loads.
        mAbAutoPlayView.setCurrentItem(0);
        mAbAutoPlayView.startPlay();
    }

    /**
     * 判断是否加入班级
     */
    private void getHasClass() {
        // The dialog starts before the user check, and the request is sent only when a user
        // exists. The dialog is dismissed in both callbacks.
        startProgressDialog();
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                // Success with hasclass "1" opens the class fragment. Any other non-empty value
                // shows the not-in-a-class notice, and a non-success code shows the server
                // message.
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));

                if (code.equals("0000")) {
                    String hasclass = String.valueOf(userMap.get("hasclass"));
                    if (hasclass != null && !hasclass.equals("")) {
                        if (hasclass.equals("1")) {
                            if (classGardenFragment == null) {
                                classGardenFragment = new ClassNewGardenFragment();
                            }
                            gotoSubFrgament(classGardenFragment, beforeFragment);
                        } else {
                            ToastUtils.showMessage("您还未加入任何班级");
                        }

                    }
                } else {
                    ToastUtils.showMessage(msg);
                }

                stopProgressDialog();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (error.getExceptionCode() == 0) {
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                stopProgressDialog();
            }
        };
        if (user != null) {
            RequestParams params = new RequestParams();

            params.addBodyParameter("userId", user.getUserId());

            String url = getString(R.string.baseUrl) + getString(R.string.url_hasclass);
            GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                    url, params, requestCallBack);
        }
    }

    /**
     * 下拉刷新数据
     */
    private void setPullRefreshScrollViewData() {
        // Both pull directions reload the same data and update the last-updated label with the
        // current date and time. Pull-down also empties the lists first, so row clicks are ignored
        // until the response arrives.
        mScrollView = mPullToRefreshScrollView.getRefreshableView();

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                picSiliders.clear();
                schoolAndTeachers.clear();
                educationDonations.clear();
                getHomeData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getHomeData();
            }
        });
        // Sends the first load once, as part of initView, after the refresh listener is set.
        getHomeData();
    }

}
