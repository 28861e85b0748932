package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeacherMyInfoActivityTest extends GuoTestBase {

	@Test
	public void logoutKeepsTheRegionAndReturnsToMain() throws Exception {
		Context context = GGApplication.applicationContext;
		login("7501", "teacher");
		PreferencesUtils.putString(context, "regionId", "370102");
		PreferencesUtils.putString(context, "city_name", "济南市");
		EMChatManager.getInstance().createAccountOnServer("7501", "hx7501");
		EMChatManager.getInstance().login("7501", "hx7501", new EMCallBack() {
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
		TeacherMyInfoActivity activity = Robolectric.buildActivity(TeacherMyInfoActivity.class).setup().get();
		activity.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(PreferencesUtils.getObject(context, "user"));
		assertFalse(PreferencesUtils.getBoolean(context, "IsLoginHome"));
		assertEquals("370102", PreferencesUtils.getString(context, "regionId"));
		assertEquals("济南市", PreferencesUtils.getString(context, "city_name"));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
