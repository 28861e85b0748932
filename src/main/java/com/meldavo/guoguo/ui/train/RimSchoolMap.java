/*
 * Shows a Baidu map with a marker and an address bubble for a coordinate passed in the intent.
 * onCreate reads latitude and longitude, falling back to fixed defaults, then initData
 * reverse-geocodes that point with a GeoCoder. When the lookup succeeds, its listener clears the
 * map, places the bubble and a marker at the returned location and centres the map there at zoom
 * 15. When it fails, a toast is shown. onDestroy releases the GeoCoder and the MapView, and the
 * title back button finishes the screen.
 */
package com.meldavo.guoguo.ui.train;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.meldavo.guoguo.ui.base.BaseActivity;

/**
 * 地图类
 */
public class RimSchoolMap extends BaseActivity implements View.OnClickListener{

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView back_bt;
    /**
     * Created in initData, which onCreate always calls, and destroyed in onDestroy.
     */
    private GeoCoder mSearch;
    private double latitude;//纬度
    private double longitude;//经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rim_school_map);

        mMapView = (MapView) findViewById(R.id.mapView);
        back_bt = (ImageView) findViewById(R.id.include_title_head_back);

        back_bt.setOnClickListener(this);

        mBaiduMap = mMapView.getMap();

        // These defaults are used only when the intent carries no coordinate extras.
        latitude = getIntent().getDoubleExtra("latitude", 39.91101012309198);
        longitude = getIntent().getDoubleExtra("longitude", 116.41354898533693);

        initData();

    }

    protected void initData() {
        mSearch = GeoCoder.newInstance();

        // 反向地理编码，由坐标到地址
        LatLng ptCenter = new LatLng(latitude, longitude);
        // Requests the address for the point; the answer arrives in onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code shows a "not found" toast and adds nothing to
                // the map.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // 获取反向地理编码结果
                    mBaiduMap.clear();
                    result.getLocation();
                    // The bubble has 20 px of bottom padding against 10 px on the other sides,
                    // inside the map_word background.
                    TextView bubble = new TextView(RimSchoolMap.this);
                    bubble.setGravity(Gravity.CENTER);
                    bubble.setText(result.getAddress().trim());
                    bubble.setPadding(10, 10, 10, 20);
                    bubble.setBackgroundResource(R.drawable.map_word);
                    // The y offset is -35 dp converted to pixels and truncated to an int; on a
                    // density-2 screen that is -70 px, which moves the bubble away from the marker
                    // point.
                    InfoWindow mInfoWindow = new InfoWindow(bubble,
                            result.getLocation(), new Float(AbViewUtil.dip2px(RimSchoolMap.this, -35))
                            .intValue());
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    OverlayOptions options = new MarkerOptions()
                            .position(result.getLocation())
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.map_location));
                    mBaiduMap.addOverlay(options);
                    // Centres on the geocoded location, not the requested coordinate, at zoom
                    // level 15.
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(result.getLocation()).zoom(15).build();
                    MapStatusUpdate mMapStatusUpdate;
                    // Any exception while applying the status is printed and ignored, so the
                    // marker and bubble remain and the camera stays where it was.
                    try {
                        mMapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(RimSchoolMap.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();

                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        // The GeoCoder and MapView are released before super.onDestroy.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                finish();
                break;
            default:
                break;
        }
    }
}
