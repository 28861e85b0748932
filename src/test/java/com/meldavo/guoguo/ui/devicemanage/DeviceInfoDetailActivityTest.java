package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoDetailActivityTest extends GuoTestBase {

	@Test
	public void wearerDetailsAreEdited() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_info_detail, "{\"code\":\"0000\",\"result\":{\"nickname\":\"小明\",\"userSex\":\"男\","
				+ "\"userWeight\":\"25\",\"userHight\":\"120\",\"userBirth\":\"2015-01-02\",\"userSchool\":\"实验小学\","
				+ "\"userClass\":\"一班\",\"startTime\":\"08:00\",\"endTime\":\"16:00\",\"userPic\":\"p.jpg\"}}");
		answer(R.string.url_update_equser, "{\"code\":\"0000\",\"photo\":\"p.jpg\"}");
		DeviceModel device = new DeviceModel();
		device.setUseId("U1");
		device.setEqId("E1");
		DeviceInfoDetailActivity activity = Robolectric.buildActivity(DeviceInfoDetailActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();
		final EditText nickName = (EditText) activity.findViewById(R.id.nick_name);
		waitFor(() -> "小明".equals(nickName.getText().toString()));

		nickName.setText("小明明");
		((EditText) activity.findViewById(R.id.height)).setText("125");
		activity.findViewById(R.id.btn_save).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(activity.getString(R.string.url_update_equser)).params;
		assertEquals("U1", sent.get("useId"));
		assertEquals("E1", sent.get("eqId"));
		assertEquals("小明明", sent.get("nickname"));
		assertEquals("125", sent.get("userHight"));
		assertEquals("25", sent.get("userWeight"));
		assertEquals("2015-01-02", sent.get("userBirth"));
		assertEquals("实验小学", sent.get("userSchool"));
	}

	@Test
	public void wearerWithUnsetDetailsIsShown() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_info_detail, "{\"code\":\"0000\",\"result\":{\"nickname\":\"小红\",\"userSex\":\"女\"}}");
		DeviceModel device = new DeviceModel();
		device.setUseId("U2");
		DeviceInfoDetailActivity activity = Robolectric.buildActivity(DeviceInfoDetailActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();
		final EditText nickName = (EditText) activity.findViewById(R.id.nick_name);
		waitFor(() -> "小红".equals(nickName.getText().toString()));
		assertEquals("", ((EditText) activity.findViewById(R.id.weight)).getText().toString());
	}
}
