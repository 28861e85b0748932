package com.meldavo.guoguo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meldavo.guoguo.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

	@Test
	public void userIsStoredReadBackAndClearedOnLogout() {
		Context context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUserId("42");
		user.setRoleCode("teacher");
		user.setNickname("果果");
		PreferencesUtils.saveObject(context, "user", user);
		PreferencesUtils.putString(context, "regionId", "370100");

		User read = (User) PreferencesUtils.getObject(context, "user");
		assertEquals("42", read.getUserId());
		assertEquals("teacher", read.getRoleCode());
		assertEquals("果果", read.getNickname());
		assertEquals("370100", PreferencesUtils.getString(context, "regionId"));

		PreferencesUtils.clear(context);
		assertNull(PreferencesUtils.getObject(context, "user"));
		assertEquals("济南市", PreferencesUtils.getString(context, "city_name", "济南市"));
	}
}
