/*
 * Lets the user place or edit a circular area for a device on a Baidu map, choose its type and
 * radius, and save it to the server. With no "fenceModel" extra, the location client finds the
 * current position and reverse-geocodes it to centre the map. With one, the saved centre, type and
 * radius are loaded and reverse-geocoded instead. Map clicks and marker drags set latLng, the
 * shared centre, redraw the circle and marker, and reverse-geocode so addressText follows. The
 * seek bar writes the radius into rangeView, which the drawing code and doAdd both read back, and
 * doAdd posts everything and returns RESULT_OK on success.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.FenceModel;
import com.meldavo.guoguo.model.Postion;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FenceAddActivity extends GuoBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener
        , SeekBar.OnSeekBarChangeListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerDragListener {

    private final int baseRaduis = 100;
    /**
     * Circle radius in metres, re-read from rangeView's text before each redraw.
     */
    private int currentRaduis = 100;

    private Spinner spinnerTitle;
    private Button okBtn;
    private TextView addressText;
    private View OkLayout;
    private Button backBtn;
    private TextView rangeView;
    private SeekBar seekBar;
    GeoCoder mSearch = null;
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;
    private double Latitude;
    private double Longitude;
    /**
     * Position from the location client; it only drives geocoding and never becomes latLng.
     */
    LatLng ptCenter;

    //定位
    private LocationClient locationClient;
    private List<String> titleList;
    private ArrayAdapter<String> titleAdapter;
    /**
     * Spinner index, sent as esType and restored from a loaded fence.
     */
    private int SelectTitle = 0;//0安全 1危险
    private String url;
    /**
     * Fence centre. It stays null until a map click, a marker drag or a loaded fence sets it, and
     * the seek bar refuses to draw without it.
     */
    private LatLng latLng;
    private DeviceModel deviceModel;
    private FenceModel fenceModel;
    /**
     * Last zoom from onMapStatusChange; it is 0 until the map has moved once.
     */
    private float zoom;
    private Postion postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_add);
        //初始化地图搜索功能
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        spinnerTitle = (Spinner) findViewById(R.id.sipnner_title);

        titleList = new ArrayList<>();
        titleList.add("安全区域");
        titleList.add("危险区域");

        titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, titleList);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTitle.setAdapter(titleAdapter);
        spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectTitle = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.address);

        OkLayout = findViewById(R.id.ok_layout);
        // Hidden until a centre exists; only a map click or a loaded fence shows it, and both set
        // latLng first.
        OkLayout.setVisibility(View.GONE);

        //选择范围
        rangeView = (TextView) findViewById(R.id.range);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Progress 0..19 maps to 100..2000 m through (progress + 1) * 100 in onProgressChanged.
        seekBar.setMax(19);
        seekBar.setOnSeekBarChangeListener(this);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        //地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void initData() {
        url = getString(R.string.baseUrl) + getString(R.string.url_fence_add);
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        fenceModel = (FenceModel) getIntent().getSerializableExtra("fenceModel");

        if (fenceModel != null) {
            // esX holds latitude and esY longitude, the same order doAdd sends.
            latLng = new LatLng(Double.parseDouble(fenceModel.getEsX()), Double.parseDouble(fenceModel.getEsY()));
            SelectTitle = Integer.parseInt(fenceModel.getEsType());
            // Inverse of onProgressChanged: esR "500" gives 500 / 100 - 1 = 4, which maps back to
            // (4 + 1) * 100 = 500. latLng is assigned above so that the redraw this can trigger
            // has a centre to draw around.
            seekBar.setProgress((Integer.parseInt(fenceModel.getEsR()) / 100) - 1);
            // The reply fills the address, moves the map and installs the map click handler.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));

            spinnerTitle.setSelection(SelectTitle);
            OkLayout.setVisibility(View.VISIBLE);
        }
        initBaiduMap();
    }

    private void initBaiduMap() {
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerDragListener(this);
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates are requested so located points can be passed straight to the
        // geocoder and map.
        option.setCoorType("bd09ll");
        option.setPriority(1);//设置定位优先级
        locationClient.setLocOption(option);

        // The device is located only for a new fence; editing keeps the saved centre.
        if (fenceModel == null) {
            locationClient.start();
        }
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                    // latLng is not set from the located point, so the user must still tap the map
                    // before the radius can be drawn or saved.
                    ptCenter = new LatLng(Latitude, Longitude);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ptCenter));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                doAdd(v);
                break;
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Add and edit share one endpoint; a loaded fence adds its id and updateUser. latLng is
     * non-null here because the OK panel only becomes visible where latLng has been set. esR is
     * rangeView's text, i.e. the last value the seek bar wrote.
     */
    private void doAdd(View v) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("createUser", user.getUserId());
        abRequestParams.put("esAddress", addressText.getText().toString());
        abRequestParams.put("esX", String.valueOf(latLng.latitude));
        abRequestParams.put("esY", String.valueOf(latLng.longitude));
        abRequestParams.put("eiImei", deviceModel.getEqId());
        abRequestParams.put("esType", String.valueOf(SelectTitle));
        abRequestParams.put("esR", rangeView.getText().toString());

        if (fenceModel != null) {
            abRequestParams.put("id", fenceModel.getId());
            abRequestParams.put("updateUser", user.getUserId());
        }
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // Success is judged by "result" equal to "success", and both "result" and
                    // "msg" must be present or the reply is only logged.
                    String result = dataJson.getString("result");
                    String msg = dataJson.getString("msg");
                    if ("success".equals(result)) {
                        Intent intent = new Intent();
                        // The caller gets RESULT_OK with RESULT = "Add" and this screen closes.
                        intent.putExtra("RESULT", "Add");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onFinish() {

            }

        });


    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Returning here also skips installing the click handler, so map taps do nothing until
        // some later lookup succeeds.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        addressText.setText(result.getAddress());

        //将地图移到到当前经纬度
        MapStatus mMapStatus = new MapStatus.Builder().target(result.getLocation())
                .zoom(15).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // Installed only after a successful lookup and replaced by a fresh listener on each later
        // one.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                // Zero means no map status change has been seen yet, so 15 is used.
                if (zoom == 0)
                    zoom = 15;
                OkLayout.setVisibility(View.VISIBLE);

                MapStatus mMapStatus = new MapStatus.Builder().target(point)
                        .zoom(zoom).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                mBaiduMap.setMapStatus(mMapStatusUpdate);

                //屏幕点击，清除所有的覆盖物
                mBaiduMap.clear();
                latLng = point;

                currentRaduis = Integer.parseInt(rangeView.getText().toString());
                OverlayOptions circle = new CircleOptions().center(point)
                        .radius(currentRaduis).fillColor(0xAABFBFBF);

                mBaiduMap.addOverlay(circle);

                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_main_location_pressed);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .zIndex(9)
                        .draggable(true);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                // Updates addressText for the tapped point, which doAdd later sends as esAddress.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(point));
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        });
    }

    /**
     * 范围刻度
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // e.g. progress 4 gives 500, written to rangeView as "500".
        progress = (progress + 1) * 100;
        rangeView.setText(String.valueOf(progress));
        // Without a centre, only the label changes and a toast asks for a point first.
        if (latLng != null) {
            mBaiduMap.clear();

            OverlayOptions circle = new CircleOptions().center(latLng)
                    .radius(progress).fillColor(0xAABFBFBF);

            mBaiduMap.addOverlay(circle);

            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_main_location_pressed);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        } else {
            ToastUtils.showMessage("请先选择中心点");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder, stops the location client if one was created, and destroys the
        // map view.
        mSearch.destroy();
        if (locationClient != null)
            locationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Tracked continuously so the next map click keeps the user's current zoom.
        zoom = mapStatus.zoom;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dragged marker's position becomes the new centre and is reverse-geocoded for the
        // address.
        latLng = marker.getPosition();
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
        //构建Marker图标
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_main_location_pressed);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .draggable(true);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        //取当前范围设置
        currentRaduis = Integer.parseInt(rangeView.getText().toString());
        OverlayOptions circle = new CircleOptions().center(latLng)
                .radius(currentRaduis).fillColor(0xAABFBFBF);
        mBaiduMap.addOverlay(circle);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

}
