package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FenceAddActivityTest extends GuoTestBase {

	@After
	public void clearLocation() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	@Test
	public void fenceIsAddedAtTheTappedPoint() throws Exception {
		System.setProperty("baidu.location.lat", "36.65");
		System.setProperty("baidu.location.lng", "117.12");
		login("u1", "parent");
		answer(R.string.url_fence_add, "{\"result\":\"success\",\"msg\":\"\"}");
		DeviceModel device = new DeviceModel();
		device.setEqId("S1");
		FenceAddActivity activity = Robolectric.buildActivity(FenceAddActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();
		final View okLayout = activity.findViewById(R.id.ok_layout);
		View map = activity.findViewById(R.id.bmapView);
		// 定位到当前位置后，地图中心就是它
		waitFor(() -> !"".equals(((TextView) activity.findViewById(R.id.address)).getText().toString()));

		long now = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(View.VISIBLE, okLayout.getVisibility());
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(activity.getString(R.string.url_fence_add)).params;
		assertEquals(36.65, Double.parseDouble(sent.get("esX")), 1e-6);
		assertEquals(117.12, Double.parseDouble(sent.get("esY")), 1e-6);
		assertEquals("100", sent.get("esR"));
		assertEquals("0", sent.get("esType"));
		assertEquals("S1", sent.get("eiImei"));
	}
}
