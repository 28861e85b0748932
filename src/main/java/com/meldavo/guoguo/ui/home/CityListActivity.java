/*
 * Lets the user pick a city, either from a pinyin-sorted list loaded from the local database, from
 * a text search, or from a button showing the device's current city. The city list is built once
 * per process into static caches on the application class and reused on later openings. The
 * current city comes from a location fix that is reverse-geocoded, whose result fills the header
 * button. The choice goes back one of two ways, chosen by intent extras: as an activity result for
 * a calling activity, or as a CityNameEvent posted on EventBus, after which the screen finishes.
 */
package com.meldavo.guoguo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.SortAdapter;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.SortModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.CharacterParser;
import com.meldavo.guoguo.utils.PinyinComparator;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.ClearEditText;
import com.meldavo.guoguo.view.SideBar;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends GuoBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    //返回按钮
    private Button backBtn;
    //标题
    private TextView titleView;
    //首字母选择栏
    private SideBar sideBar;
    //显示当前选中首字母
    private TextView dialog;
    //城市列表控件
    private ListView sortListView;
    //城市列表适配器
    private SortAdapter adapter;
    //搜索输入框
    private ClearEditText mClearEditText;
    //存储城市基础信息
    private List<City> cityList;
    //存储城市信息
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    //汉字转换成拼音的类
    private CharacterParser characterParser;
    //根据拼音排序的比较器
    private PinyinComparator pinyinComparator;
    //百度地图模块 获取当前定位城市
    private LocationClient locationClient;
    //百度搜索模块
    GeoCoder mSearch = null;
    //当前定位城市布局
    private View viewCenter;
    //当前定位城市布局中的按钮
    private Button cityBtn;
    //当前位置经纬度
    private double Longitude, Latitude;
    //当前城市
    private String city;
    //数据库工具类
    private DbUtils dbUtils;

    /**
     * Result of the last search; when the query is empty it becomes the same list object as
     * SourceDateList rather than a copy.
     */
    private List<SortModel> filterDateList;
    /**
     * Search pool built from every city row apart from the excluded names, not only level "3", so
     * searches can match entries the main list does not show.
     */
    private List<SortModel> sourceList = new ArrayList<SortModel>();
    /**
     * Enter arrives as both a key-down and a key-up event; flipping this flag makes only every
     * other event, the key-down, run the filter, so one press filters once.
     */
    private boolean search = true;
    /**
     * When either of these flags is set, the choice is posted as an event instead of returned as a
     * result, and the current-city header is not shown.
     */
    private boolean isRegionEducationFragment;
    private boolean isRimTainFragment;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_citylist);
        // The extras are read before initView because initView uses them to decide whether to add
        // the header and how item clicks report.
        isRegionEducationFragment = getIntent().getBooleanExtra("isRegionEducationFragment", false);
        isRimTainFragment = getIntent().getBooleanExtra("isRimTainFragment", false);
        // initView loads cities through dbUtils, so it has to be assigned first.
        dbUtils = GGApplication.getDbUtils();
        initView();
        initData();
    }

    //开启百度地图
    private void initBaiduMap() {
        // Requests a fix with address data in the bd09ll coordinate system, preferring the
        // network. Each fix is sent to mSearch for reverse geocoding, so mSearch must already
        // exist; initData creates it before calling this.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  //是否打开GPS
        option.setCoorType("bd09ll");  //设置坐标系
        option.setPriority(LocationClientOption.NetWorkFirst);  //设值网络优先
        option.setIsNeedAddress(true);   //设置是否需要返回地址信息
        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    Latitude = bdLocation.getLatitude();
                    Longitude = bdLocation.getLongitude();
                    //根据经纬度获取地理位置
                    LatLng ptCenter = new LatLng(Latitude, Longitude);
                    // The answer comes back asynchronously in onGetReverseGeoCodeResult.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                }
            }
        });
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("选择城市");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mClearEditText = (ClearEditText) findViewById(R.id.clear_text);
        cityList = new ArrayList<City>();
        //---------------绘制首字母导航栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String aS) {
                // Maps the touched letter to the first adapter row in that section. The list's
                // header count is added because setSelection counts header rows and the adapter
                // does not.
                int position = adapter.getPositionForSection(aS.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }
            }
        });

        //--------------城市列表
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                if (!isRegionEducationFragment && !isRimTainFragment) {
                    // In result mode the current-city header takes list position 0, so the adapter
                    // index is one less than the clicked position.
                    SortModel sortModel = (SortModel) adapter.getItem(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("city", sortModel.getName());
                    // Only level "4" entries pass their parent id back along with the name.
                    if (sortModel.getLevel().equals("4")) {
                        intent.putExtra("parentCityId", sortModel.getPid());
                    }
                    setResult(RESULT_OK, intent);
                } else {
                    // No header is added in event mode, so list position and adapter index are the
                    // same.
                    SortModel sortModel = (SortModel) adapter.getItem(position);
                    CityNameEvent cityNameEvent = new CityNameEvent();
                    cityNameEvent.setCityName(sortModel.getName());
                    cityNameEvent.setCityId(sortModel.getId());
                    if (sortModel.getLevel().equals("4")) {
                        try {
                            // The parent's name is looked up by pid. If the lookup throws, both
                            // parent fields stay null and the event is still posted.
                            cityNameEvent.setParentCityName(dbUtils.findById(City.class, sortModel.getPid()).getCityName());
                            cityNameEvent.setParentCityId(sortModel.getPid());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isRegionEducationFragment) {
                        cityNameEvent.setRegionEducationFragment(true);
                    }
                    if (isRimTainFragment) {
                        cityNameEvent.setRimTainFragment(true);
                    }
                    EventBus.getDefault().post(cityNameEvent);
                }
                // Both branches close the screen once the choice is delivered.
                finish();
            }
        });
        // The header is inflated in both modes so cityBtn is always non-null, but it is attached
        // to the list only in result mode.
        viewCenter = getLayoutInflater().inflate(R.layout.center_city, null);
        if (!isRegionEducationFragment && !isRimTainFragment) {
            sortListView.addHeaderView(viewCenter);
        }
        cityBtn = (Button) viewCenter.findViewById(R.id.btn_city);
        cityBtn.setOnClickListener(this);

        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        //填充数据
        if (GGApplication.sourceDateList == null) {
            GGApplication.sourceDateList = filledData(getCitysFromDB());
        }
        // The cached entries are copied into this screen's own list, so the sort below reorders
        // only the copy.
        SourceDateList.addAll(GGApplication.sourceDateList);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter.notifyDataSetChanged();
        if (GGApplication.searchSourceList == null) {
            // The larger search pool is built on a worker thread and appended to sourceList when
            // ready; later openings take the cached copy directly.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GGApplication.searchSourceList = filledData(getCitysAndHomeCityFromDB());
                    sourceList.addAll(GGApplication.searchSourceList);
                }
            }).start();
        } else {
            sourceList.addAll(GGApplication.searchSourceList);
        }
        mClearEditText = (ClearEditText) findViewById(R.id.clear_text);
        mClearEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (search) {
                        filterData(mClearEditText.getText().toString().trim());
                        search = false;
                    } else {
                        search = true;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // 初始化百度地图
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        initBaiduMap();
    }

    //从DB中获取city数据
    private List<City> getCitysFromDB() {
        List<City> cities = null;
        try {
            // Only level "3" rows make up the main list, with the generic names below removed.
            cities = dbUtils.findAll(Selector.from(City.class).where("level", "=", "3"));
            for (int i = 0; i < cities.size(); i++) {
                String title = cities.get(i).getCityName();
                if (title.equals("市辖区") || title.equals("县") || title.equals("省直辖县级行政区划") || title.equals("自治区直辖县级行政区划")) {
                    // Stepping i back rechecks the index after a removal. For example, removing
                    // index 2 shifts the old index 3 into slot 2, which would otherwise be
                    // skipped.
                    cities.remove(i);
                    i--;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null if the query threw; filledData turns null into a toast and an empty list.
        return cities;
    }

    //从DB中获取city和homeCity数据
    private List<City> getCitysAndHomeCityFromDB() {
        List<City> cities = null;
        try {
            // No level filter here, so all levels go into the search pool, minus the names removed
            // below.
            cities = dbUtils.findAll(Selector.from(City.class));
            for (int i = 0; i < cities.size(); i++) {
                String title = cities.get(i).getCityName();
                if (title.equals("中国") || title.equals("县")
                        || title.equals("晋城市市辖区") || title.equals("市辖区")
                        || title.equals("省直辖县级行政区划") || title.equals("自治区直辖县级行政区划")) {
                    cities.remove(i);
                    i--;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * 为ListView填充数据
     *
     * @param date 城市数据
     * @return 带首字母的城市列表
     */
    private List<SortModel> filledData(List<City> date) {
        // On null input this empty list is returned, so the callers' addAll calls still work.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        if (date == null) {
            ToastUtils.showMessage("城市数据加载失败，请重新打开该页面");
        } else {
            for (int i = 0; i < date.size(); i++) {
                SortModel sortModel = new SortModel();
                City city = date.get(i);
                sortModel.setName(city.getCityName());//设置城市名称
                sortModel.setId(city.getId());
                sortModel.setPid(city.getPid());
                sortModel.setLevel(city.getLevel());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i).getCityName());
                // The section letter is the upper-cased first character of the pinyin. For
                // example, a spelling starting with "b" gives "B"; anything outside A–Z falls into
                // the "#" section.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                //添加城市至集合
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    //根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        // With an empty query the full main list is shown again. Otherwise each search-pool name
        // is kept if it contains the query as a substring, case-sensitively.
        filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceList) {
                String name = sortModel.getName();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter switches to the filtered list; the toast only reports an empty result and
        // does not change what is shown.
        adapter.updateListView(filterDateList);
        if (filterDateList.size() == 0) {
            ToastUtils.showMessage("未找到查询结果");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_city:
                //带值返回
                Intent intent = new Intent();
                // Returns whatever the button shows, which is the reverse-geocoded city once a
                // result has arrived, or the layout's initial text before that.
                intent.putExtra("city", cityBtn.getText());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.include_title_head_back:
                // No result is set on this path, so a caller waiting for a result gets
                // RESULT_CANCELED.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The city name is taken only when the result carries address details.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
            city = reverseGeoCodeResult.getAddressDetail().city;
            cityBtn.setText(city);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so fixes, and the reverse-geocode requests they trigger, end with
        // the screen.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Payload posted on the default EventBus in event mode. The two flags tell subscribers which
     * kind of caller opened the screen. It is an inner class, so each instance holds a reference
     * to this activity.
     */
    public class CityNameEvent {
        private String cityName;
        private String cityId;
        private String parentCityName;
        private String parentCityId;

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getParentCityId() {
            return parentCityId;
        }

        public void setParentCityId(String parentCityId) {
            this.parentCityId = parentCityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        private boolean isRegionEducationFragment;
        private boolean isRimTainFragment;

        public boolean isRegionEducationFragment() {
            return isRegionEducationFragment;
        }

        public void setRegionEducationFragment(boolean regionEducationFragment) {
            isRegionEducationFragment = regionEducationFragment;
        }

        public boolean isRimTainFragment() {
            return isRimTainFragment;
        }

        public void setRimTainFragment(boolean rimTainFragment) {
            isRimTainFragment = rimTainFragment;
        }

        public String getParentCityName() {
            return parentCityName;
        }

        public void setParentCityName(String parentCityName) {
            this.parentCityName = parentCityName;
        }
    }
}
