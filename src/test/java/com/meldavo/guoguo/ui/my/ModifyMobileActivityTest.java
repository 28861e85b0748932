package com.meldavo.guoguo.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModifyMobileActivityTest extends GuoTestBase {

	@Test
	public void mobileIsChangedAndTheUserLogsInAgain() throws Exception {
		login("7301", "parent");
		EMChatManager.getInstance().createAccountOnServer("7301", "hx7301");
		EMChatManager.getInstance().login("7301", "hx7301", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		PreferencesUtils.putString(GGApplication.applicationContext, "regionId", "370102");
		answer(R.string.url_send_sms_forupdatemobile, "{\"code\":\"0000\",\"msg\":\"发送成功\"}");
		answer(R.string.url_update_mobile, "{\"code\":\"0000\",\"msg\":\"修改成功\"}");
		ActivityController<ModifyMobileActivity> controller = Robolectric.buildActivity(ModifyMobileActivity.class).setup();
		ModifyMobileActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.mobile_text)).setText("13900000006");
		Button codeBtn = (Button) activity.findViewById(R.id.get_password_code_btn);
		codeBtn.performClick();
		waitFor(() -> codeBtn.getText().toString().endsWith("秒"));
		assertEquals("parent", server.last(activity.getString(R.string.url_send_sms_forupdatemobile)).params.get("roleCode"));

		((EditText) activity.findViewById(R.id.sms_text)).setText("2468");
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> sent = server.last(activity.getString(R.string.url_update_mobile)).params;
		assertEquals("13900000006", sent.get("phoneno"));
		assertEquals("2468", sent.get("code"));
		assertEquals("7301", sent.get("userId"));
		assertNull(PreferencesUtils.getObject(GGApplication.applicationContext, "user"));
		assertEquals("370102", PreferencesUtils.getString(GGApplication.applicationContext, "regionId"));
		waitFor(() -> EMChatManager.getInstance().getCurrentUser() == null);
		controller.destroy();
	}
}
