package com.meldavo.guoguo.fragment.lovecharity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoveCharityFragmentTest extends GuoTestBase {

	@Test
	public void showsItsFourPages() throws Exception {
		server.put("/rest/mobilecms/mainnewslist", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":1,"
				+ "\"title\":\"捐书进山区\",\"deployTime\":\"2017-09-01\",\"coverImg\":\"a.jpg\"}]}");
		server.put("/rest/mobilecms/aidlist", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":2,\"name\":\"小红\","
				+ "\"sex\":\"女\",\"age\":\"8\",\"title\":\"医药费\",\"reward\":\"500元\",\"regionName\":\"历下区\"}]}");
		server.put("/rest/mobilecms/helplist", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":3,\"name\":\"小刚\","
				+ "\"sex\":\"男\",\"age\":\"6\",\"title\":\"走失\",\"regionName\":\"市中区\"}]}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LoveCharityFragment fragment = new LoveCharityFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View root = fragment.getView();

		ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// 走失儿童：网页
		WebView lostChild = (WebView) page(pager, 0).findViewById(R.id.lost_child_list_webview);
		assertTrue(shadowOf(lostChild).getLastLoadedUrl().endsWith("/rest/mobilecms/listChild"));
		// 教育捐助、爱心互助、紧急求助：列表
		final ListAdapter eduCoop = rows(page(pager, 1), R.id.edu_coop_list_pull_refresh_list);
		final ListAdapter loveHelp = rows(page(pager, 2), R.id.love_help_list_pull_refresh_list);
		View emerPage = page(pager, 3);
		final ListAdapter emerHelp = rows(emerPage, R.id.emer_help_list_pull_refresh_list);
		waitFor(() -> eduCoop.getCount() == 1 && loveHelp.getCount() == 1 && emerHelp.getCount() == 1);
		assertEquals("捐书进山区", text(eduCoop.getView(0, null, null), R.id.home_list_item_title));
		assertEquals("小红", text(loveHelp.getView(0, null, null), R.id.love_help_list_item_name));
		assertEquals("医药费:", text(loveHelp.getView(0, null, null), R.id.love_help_list_item_help_label));
		assertEquals("小刚", text(emerHelp.getView(0, null, null), R.id.love_help_list_item_name));
		assertEquals(View.GONE, emerPage.findViewById(R.id.emer_help_rl_msg).getVisibility());
		assertEquals("370000", server.last("/rest/mobilecms/helplist").params.get("regionId"));
		assertEquals("EducationDonation", server.last("/rest/mobilecms/mainnewslist").params.get("reqCode"));

		root.findViewById(R.id.radioButton4).performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void anEmptyNextPageKeepsTheLoadedHelpList() throws Exception {
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			page.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"小红").append(i).append("\"}");
		}
		server.put("/rest/mobilecms/aidlist", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[" + page + "]}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LoveCharityFragment fragment = new LoveCharityFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View loveHelpPage = page((ViewPager) fragment.getView().findViewById(R.id.viewPager), 2);
		final ListAdapter loveHelp = rows(loveHelpPage, R.id.love_help_list_pull_refresh_list);
		waitFor(() -> loveHelp.getCount() == 15);

		// 上拉加载第二页，没有更多数据
		server.put("/rest/mobilecms/aidlist", "{\"code\":\"0000\",\"msg\":\"没有更多数据\",\"result\":[]}");
		PullToRefreshListView pull = (PullToRefreshListView) loveHelpPage.findViewById(R.id.love_help_list_pull_refresh_list);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		listener.onPullUpToRefresh(pull);
		waitFor(() -> ShadowToast.showedToast("没有更多数据"));
		assertEquals("2", server.last("/rest/mobilecms/aidlist").params.get("pageNum"));
		assertEquals(15, rows(loveHelpPage, R.id.love_help_list_pull_refresh_list).getCount());
	}

	/** 第 i 页（ViewPager 显示该页时取的视图） */
	private static View page(ViewPager pager, int i) {
		return (View) pager.getAdapter().instantiateItem(pager, i);
	}

	private static ListAdapter rows(View page, int id) {
		ListView list = ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
