/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * makes BitmapDescriptors.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
