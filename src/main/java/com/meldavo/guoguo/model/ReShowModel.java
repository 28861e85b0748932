package com.meldavo.guoguo.model;

import com.baidu.mapapi.model.LatLng;

/**
 * 轨迹回放的点
 */
public class ReShowModel {
	private LatLng latLng;
	private String time;

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
