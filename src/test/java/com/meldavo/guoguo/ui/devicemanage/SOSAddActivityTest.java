package com.meldavo.guoguo.ui.devicemanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class SOSAddActivityTest extends GuoTestBase {

	@Test
	public void sosNumbersAreSaved() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_sos, "{\"result\":\"success\",\"msg\":\"\",\"obj\":{\"id\":\"9\",\"family\":\"13700000003\","
				+ "\"dad\":\"13700000001\",\"mother\":\"13700000002\",\"sos\":\"\"}}");
		answer(R.string.url_device_sos_save, "{\"result\":\"success\",\"msg\":\"保存成功\"}");
		DeviceModel device = new DeviceModel();
		device.setEqId("S1");
		SOSAddActivity activity = Robolectric.buildActivity(SOSAddActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();
		final EditText father = (EditText) activity.findViewById(R.id.father_text);
		waitFor(() -> "13700000001".equals(father.getText().toString()));

		((EditText) activity.findViewById(R.id.sos_text)).setText("13700000009");
		activity.findViewById(R.id.btn_save).performClick();

		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Add", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
		Map<String, String> sent = server.last(activity.getString(R.string.url_device_sos_save)).params;
		assertEquals("9", sent.get("id"));
		assertEquals("S1", sent.get("eiImei"));
		assertEquals("13700000001", sent.get("dad"));
		assertEquals("13700000002", sent.get("mother"));
		assertEquals("13700000003", sent.get("family"));
		assertEquals("13700000009", sent.get("sos"));
	}
}
