/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * the options of a circle.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	LatLng center;
	int radius;
	int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Overlay(map, this);
	}
}
