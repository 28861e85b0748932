package com.meldavo.guoguo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.HomeFragment;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends GuoTestBase {

	private static final String SITEMAIN = "rest/mobilecms/sitemain";

	private String askedRegion() {
		SchoolServer.Request home = server.last(SITEMAIN);
		return home == null ? null : home.params.get("regionId");
	}

	@Test
	public void chosenCityIsShownOnTheHomeScreenAndItsDataAsked() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.switch_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HomeFragment.RESULT_CITY, started.requestCode);

		CityListActivity cityList = Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get();
		ListView list = (ListView) cityList.findViewById(R.id.country_lvcountry);
		// 第0行是当前定位城市，其后按拼音排序：济南市(J)、青岛市(Q)；字母栏按 Q 选中青岛市行
		View sideBar = cityList.findViewById(R.id.sidrbar);
		float q = (Arrays.asList(SideBar.letters).indexOf("Q") + 0.5f) / SideBar.letters.length * sideBar.getHeight();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, q, 0));
		assertEquals(2, list.getSelectedItemPosition());
		list.performItemClick(null, 2, 2);

		Intent result = shadowOf(cityList).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cityList).getResultCode());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("青岛市", ((TextView) main.findViewById(R.id.cityName)).getText().toString());
		assertEquals("370200", PreferencesUtils.getString(main, "regionId"));
		waitFor(() -> "370200".equals(askedRegion()));

		// 首页区县表格：选市南区后首页按该区重新请求
		main.findViewById(R.id.city_address).performClick();
		GridView districts = (GridView) main.findViewById(R.id.city_grid);
		districts.performItemClick(null, 0, 0);
		waitFor(() -> "370202".equals(askedRegion()));
	}
}
