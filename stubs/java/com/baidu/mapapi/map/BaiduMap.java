/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * a map a MapView holds. It keeps the overlays, the info window and the map status it is given
 * and calls its listeners: a tap on the MapView is a map click at the point the tap stands for.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMapClickListener onMapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** 地图上现有的覆盖物 */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** 清除所有覆盖物和 InfoWindow */
	public void clear() {
		overlays.clear();
		mapView.showInfoWindow(null);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mapView.showInfoWindow(infoWindow.view);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
			onMapStatusChangeListener.onMapStatusChange(mapStatus);
			onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** 没有拖动手势，拖动回调不会发生 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/** 点击都是地图点击，覆盖物点击不会发生 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/** 没有定位图层可画 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** 屏幕上点 (x, y) 的点击：按当前中心和缩放级别（墨卡托近似）换算成经纬度 */
	void click(float x, float y, int width, int height) {
		if (onMapClickListener == null) {
			return;
		}
		double degreesPerPixel = 360 / (256 * Math.pow(2, mapStatus.zoom));
		LatLng center = mapStatus.target == null ? new LatLng(0, 0) : mapStatus.target;
		onMapClickListener.onMapClick(new LatLng(center.latitude - (y - height / 2f) * degreesPerPixel,
				center.longitude + (x - width / 2f) * degreesPerPixel));
	}
}
