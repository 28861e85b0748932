package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageListActivityTest extends GuoTestBase {

	private static final String XIAOMING = "{\"useName\":\"小明\",\"serialNum\":\"S1\",\"eqId\":\"E1\",\"useId\":\"U1\",\"coverImg\":\"a.jpg\"}";
	private static final String XIAOHONG = "{\"useName\":\"小红\",\"serialNum\":\"S2\",\"eqId\":\"E2\",\"useId\":\"U2\",\"coverImg\":\"b.jpg\"}";

	@Test
	public void listShowsDevicesAndUnbindsOne() throws Exception {
		login("u1", "parent");
		answer(R.string.url_mydevice_list, "{\"code\":\"0000\",\"result\":[" + XIAOMING + "," + XIAOHONG + "]}");
		answer(R.string.url_device_unbind, "{\"code\":\"0000\"}");
		DeviceManageListActivity activity = Robolectric.buildActivity(DeviceManageListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
		assertEquals("S2", ((TextView) list.getChildAt(1).findViewById(R.id.serial_num)).getText().toString());

		answer(R.string.url_mydevice_list, "{\"code\":\"0000\",\"result\":[" + XIAOHONG + "]}");
		// 第一行的“解绑”
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();

		waitFor(() -> list.getChildCount() == 1);
		assertEquals("E1", server.last(activity.getString(R.string.url_device_unbind)).params.get("eqId"));
		assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
	}
}
