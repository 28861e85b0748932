package com.meldavo.guoguo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends GuoTestBase {

	@Test
	public void parentRegistersWithSmsCodeAndGetsAChatAccount() throws Exception {
		server.put("/rest/mobileregister/sendsms", "{\"code\":\"0000\",\"msg\":\"发送成功\"}");
		server.put("/rest/mobileregister/register", "{\"code\":\"0000\",\"msg\":\"注册成功\",\"userId\":\"7101\",\"hxpassword\":\"hx7101\"}");
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity activity = controller.get();
		activity.findViewById(R.id.register_class_rb1).performClick();
		((EditText) activity.findViewById(R.id.register_username)).setText("13800000003");
		Button codeBtn = (Button) activity.findViewById(R.id.register_code_btn);
		codeBtn.performClick();
		waitFor(() -> codeBtn.getText().toString().endsWith("秒"));
		assertFalse(codeBtn.isEnabled());
		assertEquals("parent", server.last("/rest/mobileregister/sendsms").params.get("roleCode"));

		((EditText) activity.findViewById(R.id.register_code)).setText("1234");
		((EditText) activity.findViewById(R.id.register_password1)).setText("123456");
		activity.findViewById(R.id.register_btn).performClick();

		waitFor(activity::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> sent = server.last("/rest/mobileregister/register").params;
		assertEquals("13800000003", sent.get("phoneno"));
		assertEquals(MD5Util.getMD5("123456"), sent.get("password"));
		assertEquals("1234", sent.get("recode"));
		assertEquals("parent", sent.get("role"));
		try {
			EMChatManager.getInstance().createAccountOnServer("7101", "hx7101");
			throw new AssertionError("no chat account made");
		} catch (EaseMobException e) {
			assertEquals(-1015, e.getErrorCode());
		}
		controller.destroy();
	}
}
