package com.meldavo.guoguo.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends GuoTestBase {

	@After
	public void clearLocation() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void locatedCityIsStoredAsTheRegion() throws Exception {
		System.setProperty("baidu.location.lat", "36.07");
		System.setProperty("baidu.location.lng", "120.38");
		System.setProperty("baidu.location.city", "青岛市");
		final Context context = GGApplication.applicationContext;

		new BootReceiver().onReceive(context,
				new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.meldavo.guoguo")));

		waitFor(() -> PreferencesUtils.getString(context, "regionId") != null);
		assertEquals("370200", PreferencesUtils.getString(context, "regionId"));
		assertEquals("青岛市", PreferencesUtils.getString(context, "city_name"));
	}
}
