package com.meldavo.guoguo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.HomeFragment;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends GuoTestBase {

	@Test
	public void chosenCityIsShownOnTheHomeScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.switch_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HomeFragment.RESULT_CITY, started.requestCode);

		CityListActivity cityList = Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get();
		ListView list = (ListView) cityList.findViewById(R.id.country_lvcountry);
		// 第0行是当前定位城市，其后按拼音排序：济南市(J)、青岛市(Q)
		list.performItemClick(null, 2, 2);

		Intent result = shadowOf(cityList).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cityList).getResultCode());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("青岛市", ((TextView) main.findViewById(R.id.cityName)).getText().toString());
		assertEquals("370200", PreferencesUtils.getString(main, "regionId"));
	}
}
