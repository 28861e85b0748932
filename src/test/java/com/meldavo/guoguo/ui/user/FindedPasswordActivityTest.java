package com.meldavo.guoguo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FindedPasswordActivityTest extends GuoTestBase {

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		server.put("/rest/mobileregister/sendsmsforupdate", "{\"code\":\"0000\",\"msg\":\"发送成功\"}");
		server.put("/rest/mobileregister/rePwd", "{\"code\":\"0000\",\"msg\":\"修改成功\"}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_tearche_rb).performClick();
		login.findViewById(R.id.login_forget_password_tv).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) forget.findViewById(R.id.forget_password_username)).setText("13800000004");
		forget.findViewById(R.id.forget_password_btn).performClick();
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals("13800000004", next.getStringExtra("mobile"));

		ActivityController<FindedPasswordActivity> controller = Robolectric.buildActivity(FindedPasswordActivity.class, next).setup();
		FindedPasswordActivity activity = controller.get();
		activity.findViewById(R.id.finded_password_code_btn).performClick();
		waitFor(() -> server.last("/rest/mobileregister/sendsmsforupdate") != null);
		((EditText) activity.findViewById(R.id.finded_password_code)).setText("5678");
		((EditText) activity.findViewById(R.id.finded_password_set_psd)).setText("654321");
		activity.findViewById(R.id.finded_password_submit).performClick();

		waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
		Map<String, String> sent = server.last("/rest/mobileregister/rePwd").params;
		assertEquals("13800000004", sent.get("phoneno"));
		assertEquals(MD5Util.getMD5("654321"), sent.get("password"));
		assertEquals("5678", sent.get("code"));
		assertEquals("teacher", sent.get("roleCode"));
		controller.destroy();
	}

	@Test
	public void resetClosesThisScreenWhenTheMobileScreenIsGone() throws Exception {
		server.put("/rest/mobileregister/rePwd", "{\"code\":\"0000\",\"msg\":\"修改成功\"}");
		// 进程被杀后只恢复了本页：输入手机号页不在了
		ForgetPasswordActivity.instence = null;
		FindedPasswordActivity activity = Robolectric.buildActivity(FindedPasswordActivity.class,
				new Intent().putExtra("mobile", "13800000004")).setup().get();
		((EditText) activity.findViewById(R.id.finded_password_code)).setText("5678");
		((EditText) activity.findViewById(R.id.finded_password_set_psd)).setText("654321");
		activity.findViewById(R.id.finded_password_submit).performClick();

		waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}
}
