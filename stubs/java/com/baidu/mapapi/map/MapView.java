/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * the View a layout holds in place of the map. It shows the info window of its BaiduMap
 * and passes a tap on to it as a map click.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private View infoWindowView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	void showInfoWindow(View view) {
		if (infoWindowView != null) {
			removeView(infoWindowView);
		}
		infoWindowView = view;
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.click(event.getX(), event.getY(), getWidth(), getHeight());
		}
		return true;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
