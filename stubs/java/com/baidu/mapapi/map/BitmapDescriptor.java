/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * a marker icon, the drawable resource it comes from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
