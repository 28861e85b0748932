package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.devicemanage.DeviceAddFragment;
import com.meldavo.guoguo.fragment.devicemanage.DeviceInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTest extends GuoTestBase {

	private Fragment shown(DeviceManageActivity activity, Class<?> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void deviceIsAddedBySerialAndBound() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_add, "{\"code\":\"0000\",\"eqId\":\"E1\"}");
		answer(R.string.url_device_bind, "{\"code\":\"0000\"}");
		final DeviceManageActivity activity = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();

		activity.findViewById(R.id.okBtn).performClick();
		waitFor(() -> shown(activity, DeviceAddFragment.class) != null);
		Fragment add = shown(activity, DeviceAddFragment.class);
		((EditText) add.getView().findViewById(R.id.serial_num)).setText("860001");
		add.getView().findViewById(R.id.okBtn).performClick();

		waitFor(() -> shown(activity, DeviceInfoFragment.class) != null);
		assertEquals("860001", server.last(activity.getString(R.string.url_device_add)).params.get("serialNum"));
		assertNull(shown(activity, DeviceAddFragment.class));
		Fragment info = shown(activity, DeviceInfoFragment.class);
		((EditText) info.getView().findViewById(R.id.nick_name)).setText("小明");
		info.getView().findViewById(R.id.sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		info.getView().findViewById(R.id.birthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		((EditText) info.getView().findViewById(R.id.weight)).setText("25");
		activity.findViewById(R.id.btn_save).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(activity.getString(R.string.url_device_bind)).params;
		assertEquals("E1", sent.get("eqId"));
		assertEquals("小明", sent.get("nickname"));
		assertEquals("男", sent.get("userSex"));
		assertEquals("25", sent.get("userWeight"));
		assertTrue(sent.get("userBirth").startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		assertEquals(DeviceManageListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsAddButtonOpensTheSerialInputFirst() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_add, "{\"code\":\"0000\",\"eqId\":\"E2\"}");
		DeviceManageActivity.currFragment = null; // 应用刚启动：还没有显示过任何设备页面
		final DeviceManageActivity activity = Robolectric.buildActivity(DeviceManageActivity.class,
				new Intent().putExtra("Add", "Add")).setup().get();

		Fragment add = shown(activity, DeviceAddFragment.class);
		((EditText) add.getView().findViewById(R.id.serial_num)).setText("860002");
		add.getView().findViewById(R.id.okBtn).performClick();

		waitFor(() -> shown(activity, DeviceInfoFragment.class) != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_save).getVisibility());
	}
}
