/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * the listener of a GeoCoder.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
