/*
 * Plain stand-in for Baidu map (com.baidu.mapapi), these machines having no map renderer:
 * a point given by latitude and longitude (kept by PreferencesUtils.saveObject, so Serializable).
 */
package com.baidu.mapapi.model;

import java.io.Serializable;

public class LatLng implements Serializable {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
