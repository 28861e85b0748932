package com.meldavo.guoguo.ui.buydevice;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.meldavo.guoguo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线：沿途各点连成的线，起点、终点各一个标记
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine = null;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
        List<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        if (points.size() < 2) {
            return overlayOptions;
        }
        overlayOptions.add(new PolylineOptions().points(points));
        BitmapDescriptor start = getStartMarker();
        BitmapDescriptor terminal = getTerminalMarker();
        overlayOptions.add(new MarkerOptions().position(points.get(0))
                .icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
        overlayOptions.add(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(terminal != null ? terminal : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
        return overlayOptions;
    }

    /** 起点图标，null 用默认图标 */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** 终点图标，null 用默认图标 */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
