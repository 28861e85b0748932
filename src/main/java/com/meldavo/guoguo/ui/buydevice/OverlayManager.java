package com.meldavo.guoguo.ui.buydevice;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物：一起加到地图上，地图移到它们的中间
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    BaiduMap mBaiduMap = null;
    List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** 要加到地图上的覆盖物 */
    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions option : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /** 地图中心移到所有标记的范围中间 */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        boolean hasMarker = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng point = ((Marker) overlay).getPosition();
                minLat = Math.min(minLat, point.latitude);
                maxLat = Math.max(maxLat, point.latitude);
                minLng = Math.min(minLng, point.longitude);
                maxLng = Math.max(maxLng, point.longitude);
                hasMarker = true;
            }
        }
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
                    .zoom(mBaiduMap.getMapStatus().zoom).build()));
        }
    }
}
