package com.meldavo.guoguo.fragment.teachernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherNewsFragmentTest extends GuoTestBase {

	private static final String FORUM = "{\"code\":\"0000\",\"msg\":\"\",\"Piclist\":[],\"IsMy\":true,"
			+ "\"HeadMy\":{\"id\":7,\"aName\":\"张老师\",\"sName\":\"育才小学\",\"fCnt\":5,\"aPhoto\":\"z.jpg\",\"vFlag\":1},"
			+ "\"MySchool\":[{\"id\":42,\"aName\":\"赵老师\",\"sName\":\"育才小学\",\"aPhoto\":\"x.jpg\",\"fCnt\":1}],"
			+ "\"ReCommend\":[{\"id\":41,\"aName\":\"李老师\",\"sName\":\"实验小学\",\"aPhoto\":\"l.jpg\",\"fCnt\":3}],"
			+ "\"MyConcern\":[{\"id\":43,\"aName\":\"钱老师\",\"aPhoto\":\"q.jpg\"}%s]}";

	@Test
	public void showsItsSectionsAndFollowsATeacher() throws Exception {
		login("7", "teacher");
		answer(R.string.url_teachernews_selectTeacherForum, String.format(FORUM, ""));
		answer(R.string.url_teachernews_mnewsList, "{\"code\":\"0000\",\"msg\":\"\",\"Piclist\":[],\"result\":["
				+ "{\"id\":51,\"title\":\"名校巡礼\",\"coverImg\":\"m.jpg\",\"deployTime\":\"2017-03-01\"}]}");
		answer(R.string.url_teachernews_doconcern, "{\"code\":\"0000\",\"msg\":\"关注成功\"}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.home_msmx_more_btn).performClick();
		waitFor(() -> activity.findViewById(R.id.teacher_news_title_bar) != null);
		final View root = activity.findViewById(R.id.teacher_news_title_bar).getRootView();
		ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);

		// 名师名校、教育新闻：文章列表
		assertEquals(1, pager.getCurrentItem());
		final ListAdapter schoolNews = rows(root, R.id.tearche_school_listview);
		final ListAdapter educationNews = rows(root, R.id.national_news_listview);
		waitFor(() -> schoolNews.getCount() == 1 && educationNews.getCount() == 1);
		assertEquals("名校巡礼", ((TextView) schoolNews.getView(0, null, null).findViewById(R.id.campus_list_item2_title)).getText().toString());
		assertEquals(Set.of("SchoolAndTeacher", "NewsOfEducation"), sent(R.string.url_teachernews_mnewsList).stream()
				.map(r -> r.params.get("reqCode")).collect(Collectors.toSet()));

		// 名师圈：我的信息、我的关注、本校名师、推荐关注
		root.findViewById(R.id.radioButton1).performClick();
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> shown(root).contains("李老师"));
		assertTrue(shown(root).toString(), shown(root).containsAll(List.of("张老师", "育才小学", "5人关注",
				"我的关注", "钱老师", "本校名师", "赵老师", "推荐关注", "李老师", "3人关注")));
		assertEquals("7", sent(R.string.url_teachernews_selectTeacherForum).get(0).params.get("userId"));

		// 关注推荐的李老师：我的关注里有了李老师
		answer(R.string.url_teachernews_selectTeacherForum, String.format(FORUM, ",{\"id\":41,\"aName\":\"李老师\",\"aPhoto\":\"l.jpg\"}"));
		ListView recommended = (ListView) root.findViewById(R.id.famous_carlo_listview_commteacher);
		recommended.getChildAt(0).findViewById(R.id.teachernews_attention).performClick();
		waitFor(() -> "李老师".equals(((TextView) root.findViewById(R.id.famous_carlo_tv_teacher2_nick)).getText().toString()));
		SchoolServer.Request follow = sent(R.string.url_teachernews_doconcern).get(0);
		assertEquals("41", follow.params.get("uId"));
		assertEquals("7", follow.params.get("fId"));
		assertEquals("1", follow.params.get("flag"));
	}

	@Test
	public void eachListPagesOnItsOwnAndKeepsWhatItShows() throws Exception {
		login("7", "teacher");
		answer(R.string.url_teachernews_selectTeacherForum, String.format(FORUM, ""));
		StringBuilder page = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			page.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"文章").append(i)
					.append("\",\"coverImg\":\"m.jpg\",\"deployTime\":\"2017-03-01\"}");
		}
		answer(R.string.url_teachernews_mnewsList, "{\"code\":\"0000\",\"msg\":\"\",\"Piclist\":[],\"result\":[" + page + "]}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.home_msmx_more_btn).performClick();
		waitFor(() -> activity.findViewById(R.id.teacher_news_title_bar) != null);
		final View root = activity.findViewById(R.id.teacher_news_title_bar).getRootView();
		final ListAdapter schoolNews = rows(root, R.id.tearche_school_listview);
		final ListAdapter educationNews = rows(root, R.id.national_news_listview);
		waitFor(() -> schoolNews.getCount() == 15 && educationNews.getCount() == 15);

		// 两个列表各自上拉到第2页，没有更多了：已显示的文章都留着
		answer(R.string.url_teachernews_mnewsList, "{\"code\":\"1001\",\"msg\":\"没有更多了\"}");
		int toasts = ShadowToast.shownToastCount();
		pullUp(root, R.id.tearche_school_listview);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		pullUp(root, R.id.national_news_listview);
		waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
		List<SchoolServer.Request> requests = sent(R.string.url_teachernews_mnewsList);
		SchoolServer.Request school = requests.get(requests.size() - 2);
		SchoolServer.Request education = requests.get(requests.size() - 1);
		assertEquals("SchoolAndTeacher", school.params.get("reqCode"));
		assertEquals("2", school.params.get("pageNum"));
		assertEquals("NewsOfEducation", education.params.get("reqCode"));
		assertEquals("2", education.params.get("pageNum"));
		assertEquals(15, schoolNews.getCount());
		assertEquals(15, educationNews.getCount());
	}

	@SuppressWarnings("unchecked")
	private static void pullUp(View root, int id) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) root.findViewById(id);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
	}

	private List<SchoolServer.Request> sent(int url) {
		String path = GGApplication.applicationContext.getString(url);
		return server.requests().stream().filter(r -> r.path.endsWith(path)).collect(Collectors.toList());
	}

	private static ListAdapter rows(View root, int id) {
		ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> shown(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown()) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
