/*
 * Replacement for AndBase's com.ab.view.wheel.AbWheelAdapter (AndBase is served by no reachable
 * registry), written from the app's calls: the items an AbWheelView shows.
 */
package com.ab.view.wheel;

public interface AbWheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
