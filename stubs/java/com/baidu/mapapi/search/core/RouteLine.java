/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * a route made of steps.
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {

	private final List<T> steps;

	protected RouteLine(List<T> steps) {
		this.steps = steps;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
