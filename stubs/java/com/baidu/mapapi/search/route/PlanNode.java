/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * a place a route passes, given by its point.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
