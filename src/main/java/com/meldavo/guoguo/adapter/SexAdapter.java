/*
 * Wheel adapter for string items that only forwards the list to AbStringWheelAdapter.
 */
package com.meldavo.guoguo.adapter;

import com.ab.view.wheel.AbStringWheelAdapter;

import java.util.List;

public class SexAdapter extends AbStringWheelAdapter {

	public SexAdapter(List<String> items) {
		super(items);
	}
}
