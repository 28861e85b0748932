package com.meldavo.guoguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.HomeFragment;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GuoTestBase {

	@Test
	public void myTabShowsProfileAndItsSwitchShowsTeacherMode() throws Exception {
		login("7", "teacher");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.main_tab_my).performClick();
		waitFor(() -> activity.getProfielFragment().isVisible());
		assertTrue(Constant.homeSelectFragment.isHidden());

		activity.getProfielFragment().getView().findViewById(R.id.btn_switch).performClick();
		waitFor(() -> activity.getTeacherInfoFragment().isVisible());
		assertTrue(activity.getProfielFragment().isHidden());

		// 教师模式保存后，再点“我的”仍是教师页面
		activity.findViewById(R.id.main_tab_home).performClick();
		waitFor(() -> Constant.homeSelectFragment.isVisible());
		activity.findViewById(R.id.main_tab_my).performClick();
		waitFor(() -> activity.getTeacherInfoFragment().isVisible());
	}

	@Test
	public void chatTabAsksForLoginWhenNobodyIsLoggedIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.main_tab_chat).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("mainChat", started.getStringExtra("switchFlag"));
	}

	@Test
	public void chosenDistrictShowsItsCityOnTheHomeScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.switch_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(HomeFragment.RESULT_CITY, started.requestCode);

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "市南区").putExtra("parentCityId", "370200"));

		assertEquals("青岛市", ((TextView) activity.findViewById(R.id.cityName)).getText().toString());
		assertEquals("市南区", ((TextView) activity.findViewById(R.id.city_address)).getText().toString());
		assertEquals("370202", PreferencesUtils.getString(activity, "regionId"));
		assertEquals("青岛教育", ((GridView) activity.findViewById(R.id.home_menu_grid)).getAdapter().getItem(3));
	}
}
