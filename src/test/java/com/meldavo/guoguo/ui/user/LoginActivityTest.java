package com.meldavo.guoguo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.MD5Util;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends GuoTestBase {

	private static final String LOGIN = "/rest/mobilelogin/checkMobileLogin";

	@Test
	public void parentLogsInAndLandsOnMain() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("7001", "hx7001");
		server.put(LOGIN, "{\"code\":\"0000\",\"msg\":\"登录成功\",\"logincode\":\"1\",\"usermessage\":{\"userid\":7001,"
				+ "\"mobile\":\"13800000001\",\"rolecode\":\"parent\",\"hxpassword\":\"hx7001\",\"nickname\":\"小明妈妈\","
				+ "\"cardno\":\"\",\"realname\":\"王芳\",\"sex\":\"f\",\"regionid\":\"370102\"}}");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username_edt)).setText("13800000001");
		((EditText) activity.findViewById(R.id.login_password_edt)).setText("123456");
		activity.findViewById(R.id.login_parent_rb).performClick();
		activity.findViewById(R.id.login_btn).performClick();

		waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Map<String, String> sent = server.last(LOGIN).params;
		assertEquals("13800000001", sent.get("username"));
		assertEquals(MD5Util.getMD5("123456"), sent.get("password"));
		assertEquals("parent", sent.get("roleCode"));
		User user = (User) PreferencesUtils.getObject(GGApplication.applicationContext, "user");
		assertEquals("7001", user.getUserId());
		assertEquals("小明妈妈", user.getNickname());
		String stored = new String(Base64.decode(PreferencesUtils.getString(GGApplication.applicationContext, "user"),
				Base64.DEFAULT), StandardCharsets.ISO_8859_1);
		assertFalse(stored.contains("123456"));
		assertTrue(PreferencesUtils.getBoolean(GGApplication.applicationContext, "IsLoginHome"));
		assertEquals("7001", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeSending() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username_edt)).setText("13800000002");
		activity.findViewById(R.id.login_parent_rb).performClick();
		activity.findViewById(R.id.login_btn).performClick();

		assertEquals("密码为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}
}
