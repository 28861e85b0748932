package com.meldavo.guoguo.ui.teachernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomePageActivityTest extends GuoTestBase {

	private static final String ARTICLES = "/rest/mobileforum/selectForumArticles";

	@Test
	public void showsTheTeachersArticlesAndOpensOne() throws Exception {
		login("7", "teacher");
		TeacherHomePageActivity home = openHomePageOf(9);

		assertEquals("孙老师", ((TextView) home.findViewById(R.id.homepage_tv_nick)).getText().toString());
		assertEquals("关注数12", ((TextView) home.findViewById(R.id.homepage_tv_likenum)).getText().toString());
		ListView articles = (ListView) home.findViewById(R.id.homepage_listview);
		assertEquals("春天的古诗", ((TextView) articles.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("7", server.last(ARTICLES).params.get("loginId"));
		assertEquals("9", server.last(ARTICLES).params.get("uId"));

		clickable(articles.getChildAt(0)).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AllTeacherActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		assertFalse(started.intent.getBooleanExtra("myarticle", true));
		AllTeacherActivity article = Robolectric.buildActivity(AllTeacherActivity.class, started.intent).setup().get();
		assertEquals("春天的古诗", ((TextView) article.findViewById(R.id.include_title_head_title)).getText().toString());
		assertEquals("http://apps.schoolapp.example/rest/mobileforum/articledetail?aId=101&uId=9&loginId=7",
				shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void deletingMyArticleReloadsMyHomePage() throws Exception {
		login("9", "teacher");
		answer(R.string.url_del_deleteForumPicarrByAId, "{\"code\":\"0000\",\"msg\":\"删除成功\"}");
		final TeacherHomePageActivity home = openHomePageOf(9);
		ListView articles = (ListView) home.findViewById(R.id.homepage_listview);
		// 自己的空间：列表头为发布按钮
		clickable(articles.getChildAt(1)).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertTrue(started.intent.getBooleanExtra("myarticle", false));

		final AllTeacherActivity article = Robolectric.buildActivity(AllTeacherActivity.class, started.intent).setup().get();
		article.findViewById(R.id.include_title_head_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(article::isFinishing);
		String delete = GGApplication.applicationContext.getString(R.string.url_del_deleteForumPicarrByAId);
		assertEquals("101", server.last(delete).params.get("aId"));
		assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());

		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(article).getResultIntent());
		waitFor(() -> server.requests().stream().filter(r -> r.path.equals(ARTICLES)).count() == 2);
	}

	/** 行中响应点击的视图（列表行外面包着侧滑菜单） */
	private static View clickable(View view) {
		if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
			return view;
		}
		return clickable(((ViewGroup) view).getChildAt(0));
	}

	/** 打开老师的空间（名师圈点老师时的参数），等文章列表显示 */
	private TeacherHomePageActivity openHomePageOf(int teacherId) throws Exception {
		server.put(ARTICLES, "{\"code\":\"0000\",\"msg\":\"\",\"totalcount\":2,"
				+ "\"outUser\":{\"id\":9,\"aName\":\"孙老师\",\"aPhoto\":\"s.jpg\",\"fCnt\":12},\"result\":["
				+ "{\"aId\":\"101\",\"uId\":9,\"title\":\"春天的古诗\",\"type\":3,\"deployTime\":\"2017-04-02\",\"month\":\"4\",\"enjoyNum\":1},"
				+ "{\"aId\":\"102\",\"uId\":9,\"title\":\"秋游\",\"type\":1,\"deployTime\":\"2017-04-01\",\"month\":\"4\",\"enjoyNum\":0}]}");
		Intent intent = new Intent().putExtra("json", "{\"id\":" + teacherId + ",\"loginId\":7,\"pageNum\":1,\"pageSize\":10,\"isHeader\":true}");
		final TeacherHomePageActivity home = Robolectric.buildActivity(TeacherHomePageActivity.class, intent).setup().get();
		final ListView articles = (ListView) home.findViewById(R.id.homepage_listview);
		waitFor(() -> articles.getAdapter().getCount() - articles.getHeaderViewsCount() == 2 && articles.getChildCount() == articles.getAdapter().getCount());
		return home;
	}
}
