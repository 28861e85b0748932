/*
 * Replacement for AndBase's com.ab.view.wheel.AbStringWheelAdapter (AndBase is served by no reachable
 * registry), written from the app's calls: wheel items from a list of texts.
 */
package com.ab.view.wheel;

import java.util.List;

public class AbStringWheelAdapter implements AbWheelAdapter {

	private final List<String> items;

	public AbStringWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index);
	}
}
