package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MutedTimeAddActivityTest extends GuoTestBase {

	private MutedTimeAddActivity activity;

	@Before
	public void openScreen() throws Exception {
		login("u1", "parent");
		answer(R.string.url_muted_add, "{\"result\":\"success\",\"msg\":\"\"}");
		DeviceModel device = new DeviceModel();
		device.setEqId("S1");
		activity = Robolectric.buildActivity(MutedTimeAddActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();
	}

	/** 点时间按钮，在滚轮上选时、分，确定 */
	private void pickTime(int buttonId, int hour, int minute) {
		activity.findViewById(buttonId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AbWheelView) dialog.findViewById(R.id.wheelView1)).setCurrentItem(hour);
		((AbWheelView) dialog.findViewById(R.id.wheelView2)).setCurrentItem(minute);
		dialog.findViewById(R.id.okBtn).performClick();
	}

	@Test
	public void mutedPeriodIsAdded() throws Exception {
		pickTime(R.id.btn_start_time, 8, 0);
		pickTime(R.id.btn_end_time, 11, 30);
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(activity.getString(R.string.url_muted_add)).params;
		assertEquals("08:00", sent.get("eqStarttime"));
		assertEquals("11:30", sent.get("eqEndtime"));
		assertEquals("S1", sent.get("eiImei"));
		assertEquals("1", sent.get("usingState"));
	}

	@Test
	public void periodEndingBeforeItsStartIsRefused() throws Exception {
		pickTime(R.id.btn_start_time, 11, 30);
		pickTime(R.id.btn_end_time, 8, 0);
		activity.findViewById(R.id.okBtn).performClick();

		assertEquals("开始时间不能大于或等于结束时间", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(server.last(activity.getString(R.string.url_muted_add)));
	}
}
