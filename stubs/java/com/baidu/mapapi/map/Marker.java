/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * a marker on a BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
	}

	public LatLng getPosition() {
		return ((MarkerOptions) options).position;
	}
}
