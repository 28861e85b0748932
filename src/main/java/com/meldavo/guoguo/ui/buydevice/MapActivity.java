package com.meldavo.guoguo.ui.buydevice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.wheel.AbWheelView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.DeviceArrayAdapter;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.Postion;
import com.meldavo.guoguo.model.ReShowModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends GuoBaseFragmentActivity implements
        OnGetGeoCoderResultListener, View.OnClickListener,
        OnGetRoutePlanResultListener, DateWheelUtil.Invoke {

    RouteLine route = null;
    private GeoCoder mSearch = null;
    private RoutePlanSearch mRoutePlanSearch = null;
    private ArrayList<LatLng> myAllStep = new ArrayList<LatLng>();
    int nodeIndex = -1;// 结点索引
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;
    private boolean SetStop = true;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    private boolean isPanoViewMap = false;

    // 定位相关
    private LocationClient locationClient;
    private Postion postion;

    private TextView titleView;

    private ImageView btnPoint;
    private ImageView btnNavigation;
    private ImageView btnTrack;
    private ImageView btnReshow;
    private RelativeLayout layoutHeadView;
    private View btnsView;
    private View timeLayout;

    private LatLng mStartPt; // 出发点
    private LatLng mEndPt; // 目标点

    private double Latitude; // 纬度
    private double Longitude; // 经度

    private Marker mRunPosMarker; // 跑步点

    private ImageView backView;
    private Spinner titleSpinner;

    /**
     * 状态值
     */
    private int status = 0;
    private final int MAP_POINT = 1;
    private final int MAP_NAV = 2;
    private final int MAP_TRACK = 3;
    private final int MAP_RESHOW = 4;

    private int CYCLE_TIME = 0;// 跟踪循环次数

    private String url;
    private String urlMapShow;
    private String urlMapReShow;
    private String urlMapTrack;

    List<DeviceModel> itemList;
    List<ReShowModel> reShowList;
    List<LatLng> latLngList;// 定位点坐标集合
    private DeviceArrayAdapter deviceArrayAdapter;
    private View sexView, timeView, view, ymdView;

    // 日期、时间
    private Button btnDate, btnTime;

    AsyncTask<Void, LatLng, String> task;

    private BitmapDescriptor bd;
    LatLng LocalPoint;
    LatLng ptCenter;
    LatLng navPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        if (!isOPen(this)) {
            openGPS(this);
        }

        // 初始化地图
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.meldavo.guoguo.service.MapGetNavService");
        registerReceiver(broadcastReceiver, intentFilter);

        initView();
        initData();
    }

    /**
     * 判断gps 是否打开
     *
     * @return
     */
    public static final boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * 强制打开GPS
     *
     * @param context
     */
    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        reShowList = new ArrayList<ReShowModel>();
        latLngList = new ArrayList<LatLng>();
        itemList = new ArrayList<DeviceModel>();
        deviceArrayAdapter = new DeviceArrayAdapter(this, R.layout.guo_spinner_title_item, itemList);

        url = getString(R.string.baseUrl)
                + getString(R.string.url_device_list);
        urlMapShow = getString(R.string.baseUrl)
                + getString(R.string.url_map_show);
        urlMapReShow = getString(R.string.baseUrl)
                + getString(R.string.url_map_reshow);
        urlMapTrack = getString(R.string.baseUrl)
                + getString(R.string.url_map_track);

        titleSpinner.setAdapter(deviceArrayAdapter);
        deviceArrayAdapter.setDropDownViewResource(R.layout.guo_spinner_dropdown_item);
        titleSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        titleSpinner.setVisibility(View.VISIBLE);
        doRefreshData();
    }

    public void choiceDate(View view) {
        initDate();
    }

    public void choiceTime(View view) {
        initTime();
    }

    private AbWheelView sexWheelView, yearWheelView, monthWheelView,
            dayWheelView;
    private AbWheelView HHWheelView, mmWheelView;
    private AbWheelView EndHHWheelView, EndmmWheelView;

    /**
     * 初始化日期对话框
     */
    private void initDate() {
        LayoutInflater layoutInflater = getLayoutInflater();
        ymdView = layoutInflater.inflate(R.layout.choose_three, null);

        yearWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView1);
        monthWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView2);
        dayWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView3);

        Button okBtn = (Button) ymdView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) ymdView.findViewById(R.id.cancelBtn);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int MONTH = cal.get(Calendar.MONTH);
        int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);

        DateWheelUtil.initWheelDatePicker(this, btnDate, yearWheelView,
                monthWheelView, dayWheelView, okBtn, cancelBtn, year,
                MONTH + 1, DAY_OF_MONTH, 1900, year, true);

        AbDialogUtil.showDialog(ymdView, Gravity.BOTTOM);
    }

    /**
     * 初始化时间对话框
     */
    private void initTime() {
        LayoutInflater layoutInflater = getLayoutInflater();
        timeView = layoutInflater.inflate(R.layout.choose_four, null);

        HHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView1);
        mmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView2);
        EndHHWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView3);
        EndmmWheelView = (AbWheelView) timeView.findViewById(R.id.wheelView4);

        Button okBtn = (Button) timeView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) timeView.findViewById(R.id.cancelBtn);

        Calendar cal = Calendar.getInstance();
        int MINUTE = cal.get(Calendar.MINUTE);
        int HOURS = cal.get(Calendar.HOUR_OF_DAY);
        int EndHOURS = cal.get(Calendar.HOUR_OF_DAY);
        int EndMINUTE = cal.get(Calendar.MINUTE);

        if (!"".equals(btnTime.getText().toString().trim())) {
            String time = btnTime.getText().toString().trim();
            String[] times = time.split("-");
            String startTime = times[0];
            String endTime = times[1];

            String[] startTimes = startTime.split(":");
            String[] endTimes = endTime.split(":");

            MINUTE = Integer.parseInt(startTimes[1]);
            HOURS = Integer.parseInt(startTimes[0]);
            EndHOURS = Integer.parseInt(endTimes[0]);
            EndMINUTE = Integer.parseInt(endTimes[1]);
        }

        DateWheelUtil.initWheelTimePicker3(this, btnTime, HHWheelView,
                mmWheelView, EndHHWheelView, EndmmWheelView, okBtn, cancelBtn,
                HOURS, MINUTE, EndHOURS, EndMINUTE, false);

        AbDialogUtil.showDialog(timeView, Gravity.BOTTOM);
    }

    private void doRefreshData() {
        if (user == null) {
            // 检查是否定位
            initBaiduMap();
        } else {
            AbRequestParams params = new AbRequestParams();
            params.put("userId", user.getUserId());
            mAbHttpUtil.post(url, params,
                    new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject dataJson = new JSONObject(content);
                                String pageList_json = dataJson
                                        .getString("result");
                                String result = dataJson.getString("code");
                                if ("0000".equals(result)) {
                                    itemList.clear();
                                    List<Map<String, Object>> listMap = JSONUtil
                                            .getlistForJson(pageList_json);
                                    for (Map<String, Object> map : listMap) {
                                        DeviceModel deviceModel = new DeviceModel();
                                        deviceModel.setName(map.get("useName")
                                                .toString());
                                        deviceModel.setEqId(map.get("serialNum")
                                                .toString());
                                        deviceModel.setId(map.get("eqId")
                                                .toString());
                                        deviceModel.setUseId(map.get("useId")
                                                .toString());
                                        itemList.add(deviceModel);
                                    }
                                    if (itemList.size() == 0) {
                                        initBaiduMap();
                                        titleView.setVisibility(View.VISIBLE);
                                        btnsView.setVisibility(View.GONE);
                                    } else {
                                        titleView.setVisibility(View.GONE);
                                        btnsView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btnsView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            deviceArrayAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            ToastUtils.showMessage(error.getMessage());
                            initBaiduMap();
                            btnsView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mSearch.destroy();
        if (locationClient != null)
            locationClient.stop();
        mMapView.onDestroy();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void stopTask() {
        SetStop = false;
        int commendStateCount = 0;
        while (commendStateCount++ < 3) {
            if (task != null) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else
                    break;
            } else
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                timeLayout.setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.map_btn_point:
                startProgressDialog("正在加载");
                status = MAP_POINT;
                stopTask();
                doGetPoint(itemList.get(titleSpinner.getSelectedItemPosition())
                        .getEqId());
                // 点位
                break;
            case R.id.map_btn_navigation:
                startProgressDialog("正在加载");
                status = MAP_NAV;
                timeLayout.setVisibility(View.GONE);
                stopTask();
                initBaiduMap();
                break;
            case R.id.map_btn_track:
                CYCLE_TIME = 0;
                startProgressDialog("正在追踪");
                status = MAP_TRACK;
                timeLayout.setVisibility(View.GONE);
                stopTask();
                doTrack(itemList.get(titleSpinner.getSelectedItemPosition())
                        .getEqId());
                doGetPoint(itemList.get(titleSpinner.getSelectedItemPosition())
                        .getEqId());
                break;
            case R.id.map_btn_reshow:
                startProgressDialog("正在加载");
                status = MAP_RESHOW;
                timeLayout.setVisibility(View.VISIBLE);
                stopTask();
                if ("".equals(btnDate.getText().toString().trim())
                        || "".equals(btnTime.getText().toString().trim())) {
                    ToastUtils.showMessage("请选择时间和日期");
                    stopProgressDialog();
                } else {
                    doGetReshow(itemList.get(
                            titleSpinner.getSelectedItemPosition()).getEqId());
                }

                break;
            default:
                break;
        }
    }

    private void doTrack(String eqId) {
        // 跟踪
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eiImei", eqId);
        abRequestParams.put("createUser", user.getUserId());
        mAbHttpUtil.post(urlMapTrack, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String result = jsonObject.getString("result");
                            String msg = jsonObject.getString("msg");
                            if ("success".equals(result)) {
                                ToastUtils.showMessage(msg);
                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    private Runnable taskTrack = new Runnable() {
        @Override
        public void run() {
            if (CYCLE_TIME < 5) {
                doTrack(itemList.get(titleSpinner.getSelectedItemPosition())
                        .getEqId());
                CYCLE_TIME++;
                handler.postDelayed(this, 1000);
            } else {
                stopProgressDialog();
            }
        }
    };
    private Handler handler = new Handler();

    private void doGetReshow(String eqId) {
        AbRequestParams abRequestParams = new AbRequestParams();
        String dateStr = btnDate.getText().toString().trim().replace("年", "-")
                .replace("月", "-").replace("日", "");
        String timeStr = btnTime.getText().toString().trim();
        String[] times = timeStr.split("-");
        String startTime = times[0];
        String endTime = times[1];
        if (startTime.compareTo(endTime) >= 0) {
            ToastUtils.showMessage("开始时间不能大于或等于结束时间");
            stopProgressDialog();
        } else {
            abRequestParams.put("eiImei", eqId);
            abRequestParams.put("createUser", user.getUserId());
            abRequestParams.put("searchStartDateStr", dateStr + " " + startTime + ":00");
            abRequestParams.put("searchEndDateStr", dateStr + " " + endTime + ":00");
            mAbHttpUtil.post(urlMapReShow, abRequestParams,
                    new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject dataJson = new JSONObject(content);
                                String result = dataJson.getString("result");
                                String msg = dataJson.getString("msg");
                                String dataList = dataJson.getString("dataList");
                                if ("success".equals(result)) {
                                    reShowList.clear();
                                    List<Map<String, Object>> listMap = JSONUtil.getlistForJson(dataList);
                                    for (Map<String, Object> map : listMap) {
                                        ReShowModel reShowModel = new ReShowModel();
                                        reShowModel.setTime(map.get("elTime").toString());
                                        String elX = map.get("elX").toString();
                                        String elY = map.get("elY").toString();
                                        LatLng latLng = new LatLng(Double.parseDouble(elY), Double.parseDouble(elX));
                                        reShowModel.setLatLng(latLng);
                                        reShowList.add(reShowModel);
                                    }
                                    if (reShowList != null && reShowList.size() > 0) {
                                        List<PlanNode> planNodeList = new ArrayList<PlanNode>();
                                        for (int i = 0; i < reShowList.size(); i++) {
                                            PlanNode planNode = PlanNode.withLocation(reShowList.get(i).getLatLng());
                                            planNodeList.add(planNode);
                                        }
                                        mBaiduMap.clear();
                                        PlanNode stNode = PlanNode.withLocation(reShowList.get(0).getLatLng());
                                        PlanNode enNode = PlanNode.withLocation(reShowList.get(reShowList.size() - 1).getLatLng());
                                        mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode).passBy(planNodeList));
                                    } else {
                                        ToastUtils.showMessage("当前时间没有历史轨迹");
                                        stopProgressDialog();
                                    }
                                } else {
                                    ToastUtils.showMessage(msg);
                                    stopProgressDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            ToastUtils.showMessage(error.getMessage());
                            stopProgressDialog();
                        }
                    });
        }
    }

    private void deGetNav(String eqId) {
        if (LocalPoint == null) {
            ToastUtils.showMessage("无法获取当前位置");
        } else if (ptCenter == null) {
            ToastUtils.showMessage("无法获取设备位置,请稍候重试");
            doGetPoint(eqId);
        } else {
            mBaiduMap.clear();
            PlanNode stNode = PlanNode.withLocation(LocalPoint);
            PlanNode enNode = PlanNode.withLocation(ptCenter);
            mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(
                    stNode).to(enNode));
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void doGetPointForNav(String eiImei) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eiImei", eiImei);
        abRequestParams.put("createUser", user.getUserId());
        mAbHttpUtil.post(urlMapShow, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject dataJson = new JSONObject(content);
                            String result = dataJson.getString("result");
                            String dataObj = dataJson.getString("dataObj");
                            if ("success".equals(result)) {
                                Map map = JSONUtil.getMapForJson(dataObj);
                                String elX = map.get("elX").toString();
                                String elY = map.get("elY").toString();
                                Latitude = Double.parseDouble(elX);
                                Longitude = Double.parseDouble(elY);
                                ptCenter = new LatLng(Latitude, Longitude);
                            } else {
                                ToastUtils.showMessage("查询失败");
                            }
                        } catch (JSONException e) {
                            ToastUtils.showMessage("查询不到设备数据");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    private void doGetPoint(String eiImei) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eiImei", eiImei);
        abRequestParams.put("createUser", user.getUserId());
        mAbHttpUtil.post(urlMapShow, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject dataJson = new JSONObject(content);
                            String result = dataJson.getString("result");
                            String dataObj = dataJson.getString("dataObj");
                            if ("success".equals(result)) {
                                Map map = JSONUtil.getMapForJson(dataObj);
                                String elX = map.get("elX").toString();
                                String elY = map.get("elY").toString();
                                Latitude = Double.parseDouble(elY);
                                Longitude = Double.parseDouble(elX);
                                ptCenter = new LatLng(Latitude, Longitude);
                                if (status == MAP_NAV) {
                                    deGetNav(itemList.get(
                                            titleSpinner
                                                    .getSelectedItemPosition())
                                            .getEqId());
                                } else {
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                            .location(ptCenter));
                                }
                            } else {
                                ToastUtils.showMessage("查询失败");
                                stopProgressDialog();
                            }
                        } catch (JSONException e) {
                            ToastUtils.showMessage("查询不到设备数据");
                            stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                        stopProgressDialog();
                    }
                });
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    public double getDistance(LatLng pt1, LatLng pt2) {
        double lat1 = pt1.latitude;
        double lat2 = pt2.latitude;
        double lon1 = pt1.longitude;
        double lon2 = pt2.longitude;
        double distance = Math.sqrt(Math.pow((lat1 - lat2), 2)
                + Math.pow((lon1 - lon2), 2));
        return distance;
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapActivity.this, "抱歉，未找到结果",
                    Toast.LENGTH_SHORT).show();
            stopProgressDialog();
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        } else {
            return;
        }

        if (status == MAP_NAV) {
            stopProgressDialog();
        } else {
            // 根据经纬度差插值
            LatLng currentLanLang = null;
            myAllStep.clear();
            for (int i = 0; i < route.getAllStep().size(); i++) {
                for (LatLng latlng : ((DrivingRouteLine.DrivingStep) route.getAllStep().get(i)).getWayPoints()) {
                    if (currentLanLang != null) {
                        double d = getDistance(latlng, currentLanLang);// 求得两点距离
                        if (d > 0.00009) {// 如果间距大于 0.00009,则进行插值
                            int q = (int) (d / 0.00009);
                            double d2latitude = (latlng.latitude - currentLanLang.latitude)
                                    / q;
                            double d3longitude = (latlng.longitude - currentLanLang.longitude)
                                    / q;
                            for (int k = 1; k < q; k++) {
                                LatLng LatLng2 = new LatLng(
                                        currentLanLang.latitude + k
                                                * d2latitude,
                                        currentLanLang.longitude + k
                                                * d3longitude);
                                myAllStep.add(LatLng2);
                            }
                        } else {
                            myAllStep.add(latlng);
                        }
                        currentLanLang = latlng;
                    } else {
                        myAllStep.add(latlng);
                        currentLanLang = latlng;
                    }
                }
            }
            stopProgressDialog();
            startMuniRun();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }

    /***************************************** 标记跑步功能 *******************************************/

    // 沿路线逐点移动标记
    private void startMuniRun() {
        SetStop = true;
        task = new AsyncTask<Void, LatLng, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                for (int i = 0; i < myAllStep.size(); i++) {

                    try {
                        if (SetStop) {
                            LatLng potion = myAllStep.get(i);
                            publishProgress(potion);
                            Thread.sleep(50);
                        } else
                            break;
                    } catch (Exception e) {
                    }
                }
                publishProgress(mEndPt);
                return null;
            }

            @Override
            protected void onProgressUpdate(LatLng... values) {
                drawStep(values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        };
        task.execute();
    }

    public void drawStep(LatLng potion) {
        if (mRunPosMarker != null) {
            mRunPosMarker.remove();
            mRunPosMarker = null;
        }
        if (potion != null) {
            MarkerOptions markeroptions = new MarkerOptions().position(potion)
                    .icon(bd).zIndex(16).draggable(false);
            mRunPosMarker = (Marker) mBaiduMap.addOverlay(markeroptions);
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_title_text);
        btnsView = findViewById(R.id.layout_map_btns);
        btnsView.setVisibility(View.GONE);
        timeLayout = findViewById(R.id.time_layout);

        // 大头针图标
        bd = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_main_location_pressed);

        btnDate = (Button) findViewById(R.id.btn_date);
        btnTime = (Button) findViewById(R.id.btn_time);
        btnPoint = (ImageView) findViewById(R.id.map_btn_point);
        btnNavigation = (ImageView) findViewById(R.id.map_btn_navigation);
        btnTrack = (ImageView) findViewById(R.id.map_btn_track);
        btnReshow = (ImageView) findViewById(R.id.map_btn_reshow);

        btnPoint.setOnClickListener(this);
        btnNavigation.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
        btnReshow.setOnClickListener(this);

        backView = (ImageView) findViewById(R.id.include_title_head_back);
        backView.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        titleSpinner = (Spinner) findViewById(R.id.include_title);
        layoutHeadView = (RelativeLayout) findViewById(R.id.layout_head);
        layoutHeadView.setVisibility(View.VISIBLE);

        // 开启定位
        initBaiduMap();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        if (locationClient != null)
            locationClient.stop();
        locationClient = new LocationClient(this);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(1); // 设置定位优先级
        locationClient.setLocOption(option);
        // 注册定位监听接口
        locationClient.start();
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(0).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    mBaiduMap.setMyLocationEnabled(true); // 打开定位图层
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                    LocalPoint = new LatLng(Latitude, Longitude);
                    if (status == 0) {
                        // 初始状态：标记当前所在位置
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(LocalPoint));
                    } else if (status == MAP_NAV) {
                        doGetPoint(itemList.get(
                                titleSpinner.getSelectedItemPosition())
                                .getEqId());
                    }
                }
            }
        });
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                                   long id) {
            doGetPoint(itemList.get(position).getEqId());
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    // 反向地理编码当前经纬度到详细地址，并在地图上标记
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        mBaiduMap.clear();
        LatLng pt = result.getLocation();
        // pt 保存到SharedPreferences
        PreferencesUtils.saveObject(this, "pt", pt);

        TextView pop = new TextView(this);
        pop.setGravity(Gravity.CENTER);
        pop.setText(result.getAddress().trim());
        pop.setPadding(10, 10, 10, 20);
        pop.setBackgroundResource(R.drawable.map_word);
        InfoWindow mInfoWindow = new InfoWindow(pop, result.getLocation(), new Float(AbViewUtil.dip2px(this, -35)).intValue());
        mBaiduMap.showInfoWindow(mInfoWindow);
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.map_location)));
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(result.getLocation()).zoom(15f).build();
        try {
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == MAP_POINT || status == MAP_TRACK) {
            stopProgressDialog();
        }
    }

    @Override
    public void doSomething() {
        if (!"".equals(btnDate.getText().toString().trim())
                && !"".equals(btnTime.getText().toString().trim())) {
            startProgressDialog("正在加载");
            stopTask();
            doGetReshow(itemList.get(titleSpinner.getSelectedItemPosition())
                    .getEqId());
        }
    }

}
