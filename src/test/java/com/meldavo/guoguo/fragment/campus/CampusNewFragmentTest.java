package com.meldavo.guoguo.fragment.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.campus.SchoolListActivity;
import com.meldavo.guoguo.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CampusNewFragmentTest extends GuoTestBase {

	private MainActivity main;
	private View campus;

	/** 首页的校园之窗：未登录时显示所在地区的默认学校 */
	@Before
	public void openCampusWindow() throws Exception {
		server.put("/rest/mobileuser/schindex", "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"id\":\"sch1\",\"name\":\"实验小学\"}}");
		answer(R.string.url_campus_window, campusWindow("sch1"));
		Constant.currFragment = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.home_menu_grid)).performItemClick(null, 4, 4);
		waitFor(() -> Constant.currFragment instanceof CampusNewFragment
				&& Constant.currFragment.getView().findViewById(R.id.garden_layout).isShown());
		campus = Constant.currFragment.getView();
	}

	private static String campusWindow(String schId) {
		return "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"roleCode\":\"RecentNews\",\"id\":1,\"title\":\"" + schId + "开学通知\",\"deployTime\":\"2017-09-01\",\"classifyId\":\"c1\",\"coverImg\":\"\"},"
				+ "{\"roleCode\":\"NewsOfSchool\",\"id\":2,\"title\":\"" + schId + "运动会\",\"deployTime\":\"2017-09-02\",\"classifyId\":\"c2\",\"coverImg\":\"n.jpg\"}]}";
	}

	/** 列表第一项显示的文字 */
	private static String shownText(ListView list, int textId) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
	}

	@Test
	public void chosenSchoolShowsItsNoticesAndNews() throws Exception {
		campus.findViewById(R.id.include_common_title_right_layout).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(SchoolListActivity.class.getName(), choose.getComponent().getClassName());
		server.put("/rest/mobileuser/schlistbyname", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":\"sch2\",\"name\":\"第二中学\"}]}");
		answer(R.string.url_campus_window, campusWindow("sch2"));
		SchoolListActivity schoolList = Robolectric.buildActivity(SchoolListActivity.class, choose).setup().get();
		final ListView schools = ((PullToRefreshListView) schoolList.findViewById(R.id.school_list_pull_refresh_list)).getRefreshableView();
		waitFor(() -> ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 1);

		schools.performItemClick(null, 1, 1);

		final ListView notices = (ListView) campus.findViewById(R.id.campus_notice_list);
		waitFor(() -> notices.getCount() == 1 && "sch2开学通知".equals(shownText(notices, R.id.title)));
		assertEquals("sch2", server.last(main.getString(R.string.url_campus_window)).params.get("schId"));
		assertEquals("第二中学", ((TextView) campus.findViewById(R.id.include_common_title_tv)).getText().toString());
		assertEquals("sch2开学通知", shownText(notices, R.id.title));
		assertEquals("sch2运动会", shownText((ListView) campus.findViewById(R.id.campus_news_list), R.id.honor_title));
	}

	@Test
	public void newsItemOpensItsDetailPage() throws Exception {
		final ListView news = (ListView) campus.findViewById(R.id.campus_news_list);
		waitFor(() -> news.getCount() == 1);

		news.performItemClick(null, 0, 0);

		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CampusListDetailActivity.class.getName(), detail.getComponent().getClassName());
		CampusListDetailActivity page = Robolectric.buildActivity(CampusListDetailActivity.class, detail).setup().get();
		assertEquals("校园新闻", ((TextView) page.findViewById(R.id.include_common_title_tv)).getText().toString());
		assertEquals(Constant.API_URL + "/rest/mobilecms/newsContentPTDC?cId=2&reqCode=NewsOfSchool",
				shadowOf((WebView) page.findViewById(R.id.campus_list_detail_webview)).getLastLoadedUrl());
	}

	/** 收到的、路径以 path 结尾的请求数 */
	private int requestsTo(String path) {
		int n = 0;
		for (SchoolServer.Request request : server.requests()) {
			if (request.path.endsWith(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void defaultSchoolWithoutContentIsLookedUpOnce() throws Exception {
		final String window = main.getString(R.string.url_campus_window);
		final int windows = requestsTo(window);
		int lookups = requestsTo("/rest/mobileuser/schindex");
		answer(R.string.url_campus_window, "{\"code\":\"0001\",\"msg\":\"暂无数据\"}");

		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constant.ACTION_CAMPUS_DATAREFRESH));

		waitFor(() -> requestsTo(window) > windows);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(lookups + 1, requestsTo("/rest/mobileuser/schindex"));
		assertEquals(windows + 1, requestsTo(window));
		((ListView) campus.findViewById(R.id.campus_news_list)).performItemClick(null, 0, 0);
		assertEquals(CampusListDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
