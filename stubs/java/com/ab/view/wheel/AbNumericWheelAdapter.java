/*
 * Replacement for AndBase's com.ab.view.wheel.AbNumericWheelAdapter (AndBase is served by no reachable
 * registry), written from the app's calls: wheel items for the numbers from min to max.
 */
package com.ab.view.wheel;

public class AbNumericWheelAdapter implements AbWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
