/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * the point a reverse geocode asks for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
