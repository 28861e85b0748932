/*
 * Replacement for baoyz SwipeMenuListView (com.baoyz.swipemenulistview): the menu of one row, made for
 * the row's view type.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final int viewType;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
