/*
 * Replacement for dalong FancyCoverFlow (com.dalong.francyconverflow): the adapter of a FancyCoverFlow,
 * whose items come from getCoverFlowItem.
 */
package com.dalong.francyconverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
