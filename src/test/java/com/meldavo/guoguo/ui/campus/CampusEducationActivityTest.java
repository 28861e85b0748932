package com.meldavo.guoguo.ui.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CampusEducationActivityTest extends GuoTestBase {

	private static final String WINDOW = "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
			+ "{\"roleCode\":\"NewsOfSchool\",\"id\":2,\"title\":\"运动会\",\"deployTime\":\"2017-09-02\",\"coverImg\":\"n.jpg\"}]}";

	private CampusEducationActivity open() {
		return Robolectric.buildActivity(CampusEducationActivity.class,
				new Intent().putExtra("schId", "sch1").putExtra("schoolName", "实验小学")).setup().get();
	}

	@Test
	public void schoolPageListsItsAsksForALoggedInUser() throws Exception {
		login("u1", "parent");
		answer(R.string.url_campus_window, WINDOW);
		answer(R.string.url_mobilequest_selectDefault, "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"id\":5,\"name\":\"午餐满意度调查\",\"deployDate\":\"2017-09-03\",\"type\":\"1\",\"isAnswer\":\"0\"}]}");
		CampusEducationActivity activity = open();
		ListView asks = (ListView) activity.findViewById(R.id.campus_ask_list);
		waitFor(() -> asks.getAdapter().getCount() == 1);

		assertEquals("午餐满意度调查", ((TextView) asks.getAdapter().getView(0, null, asks).findViewById(R.id.title)).getText().toString());
		assertEquals("sch1", server.last(activity.getString(R.string.url_mobilequest_selectDefault)).params.get("sourceId"));
		activity.findViewById(R.id.ask_more).performClick();
		assertEquals(AskListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedRefreshKeepsTheNewsItShows() throws Exception {
		answer(R.string.url_campus_window, WINDOW);
		CampusEducationActivity activity = open();
		ListView news = (ListView) activity.findViewById(R.id.campus_news_list);
		waitFor(() -> news.getAdapter().getCount() == 1);

		answer(R.string.url_campus_window, "{\"code\":\"0001\",\"msg\":\"暂无数据\"}");
		PullToRefreshBase<ScrollView> pull = (PullToRefreshBase<ScrollView>) activity.findViewById(R.id.garden_layout);
		((PullToRefreshBase.OnRefreshListener<ScrollView>) ReflectionHelpers.getField(pull, "mOnRefreshListener")).onRefresh(pull);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		news.performItemClick(null, 0, 0);
		assertEquals(CampusListDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
