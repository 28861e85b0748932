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
public class AttentionAddActivityTest extends GuoTestBase {

	@Test
	public void followerIsInvitedByPhone() throws Exception {
		login("u1", "parent");
		answer(R.string.url_attention_add, "{\"result\":\"success\",\"msg\":\"邀请成功\"}");
		DeviceModel device = new DeviceModel();
		device.setEqId("S1");
		AttentionAddActivity activity = Robolectric.buildActivity(AttentionAddActivity.class,
				new Intent().putExtra("deviceModel", device)).setup().get();

		((EditText) activity.findViewById(R.id.relation_text)).setText("奶奶");
		((EditText) activity.findViewById(R.id.phone_text)).setText("13800000000");
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(activity.getString(R.string.url_attention_add)).params;
		assertEquals("S1", sent.get("eiId"));
		assertEquals("13800000000", sent.get("followerTel"));
		assertEquals("奶奶", sent.get("relation"));
		assertEquals("u1", sent.get("createUser"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Add", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
	}
}
