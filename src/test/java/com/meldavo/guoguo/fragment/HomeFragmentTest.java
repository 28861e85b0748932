package com.meldavo.guoguo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends GuoTestBase {

	private static final String SITEMAIN = "/rest/mobilecms/sitemain";

	@Test
	public void homeShowsCarouselAndItsTwoLists() throws Exception {
		server.put(SITEMAIN, "{\"code\":\"0000\",\"msg\":\"\","
				+ "\"PicSilider\":[{\"id\":1,\"coverImg\":\"s1.jpg\",\"jumpUrl\":\"1\",\"imgType\":0},{\"id\":2,\"coverImg\":\"s2.jpg\",\"jumpUrl\":\"2\",\"imgType\":0}],"
				+ "\"SchoolAndTeacher\":[{\"id\":11,\"title\":\"实验小学\",\"summary\":\"省级规范化学校\",\"coverImg\":\"a.jpg\"}],"
				+ "\"EducationDonation\":[{\"id\":21,\"title\":\"图书捐赠\",\"deployTime\":\"2017-09-01\",\"coverImg\":\"b.jpg\"}]}");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitFor(() -> shownTexts(activity.getWindow().getDecorView()).contains("图书捐赠"));
		List<String> texts = shownTexts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("实验小学", "省级规范化学校", "图书捐赠", "2017-09-01")));
		ViewPager carousel = (ViewPager) ((ViewGroup) activity.findViewById(R.id.mAbAutoPlayView)).getChildAt(0);
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals(Constant.IMAGE_URL2 + "s1.jpg", carousel.getChildAt(0).getTag());
	}

	@Test
	public void regionChangeAfterAReplyWithoutListsShowsTheNewReply() throws Exception {
		server.put(SITEMAIN, "{\"code\":\"0000\",\"msg\":\"\",\"PicSilider\":[{\"id\":1,\"coverImg\":\"s1.jpg\",\"jumpUrl\":\"1\",\"imgType\":0}]}");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.mAbAutoPlayView);
		waitFor(() -> carousel.getChildAt(0) instanceof ViewPager);
		server.put(SITEMAIN, "{\"code\":\"0000\",\"msg\":\"\",\"PicSilider\":[],"
				+ "\"SchoolAndTeacher\":[{\"id\":11,\"title\":\"实验小学\",\"summary\":\"省级规范化学校\",\"coverImg\":\"a.jpg\"}],"
				+ "\"EducationDonation\":[{\"id\":21,\"title\":\"图书捐赠\",\"deployTime\":\"2017-09-01\",\"coverImg\":\"b.jpg\"}]}");

		((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home")).changeRegion("370200");

		waitFor(() -> shownTexts(activity.getWindow().getDecorView()).contains("图书捐赠"));
		assertEquals("370200", server.last(SITEMAIN).params.get("regionId"));
		assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("实验小学"));
		// 轮播图为空：显示默认图片，而不是上次的轮播图
		assertTrue(carousel.findViewById(R.id.mPlayImage) != null);
	}

	@Test
	public void regionDefaultsToJinanWhenNoneIsStored() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitFor(() -> server.last(SITEMAIN) != null);
		assertEquals("370100", server.last(SITEMAIN).params.get("regionId"));
		assertEquals("济南市", ((TextView) activity.findViewById(R.id.cityName)).getText().toString());
		assertEquals("济南教育", ((GridView) activity.findViewById(R.id.home_menu_grid)).getAdapter().getItem(3));
	}

	@Test
	public void classGardenAsksForLoginWhenNobodyIsLoggedIn() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) activity.findViewById(R.id.home_menu_grid);

		menu.performItemClick(null, 5, 5);

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("ClassGarden", started.intent.getStringExtra("switchFlag"));
		assertEquals(HomeFragment.RESULT_CLASS_GARDEN, started.requestCode);
	}

	/** The texts the screen shows, in order. */
	static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown()) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
