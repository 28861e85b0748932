/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * a driving route: one straight step from each node to the next.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep {

		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	DrivingRouteLine(List<DrivingStep> steps) {
		super(steps);
	}
}
