package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreListActivityTest extends GuoTestBase {

	@Test
	public void scoreListShowsPoints() throws Exception {
		login("t1", "teacher");
		answer(R.string.url_point_detail, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\","
				+ "\"result\":[{\"createTime\":\"2017-09-01 08:00\",\"title\":\"发布班级通知\",\"points\":\"5\"}]}");
		ScoreListActivity activity = Robolectric.buildActivity(ScoreListActivity.class).setup().get();

		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("发布班级通知", ((TextView) row.findViewById(R.id.score_from)).getText().toString());
		assertEquals("5", ((TextView) row.findViewById(R.id.score)).getText().toString());
		assertEquals("2017-09-01 08:00", ((TextView) row.findViewById(R.id.score_time)).getText().toString());
		assertEquals("t1", server.last(GGApplication.applicationContext.getString(R.string.url_point_detail)).params.get("userId"));
	}

	@Test
	public void pullDownLoadsTheNewRecords() throws Exception {
		login("t1", "teacher");
		answer(R.string.url_point_detail, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\","
				+ "\"result\":[{\"createTime\":\"2017-09-01 08:00\",\"title\":\"发布班级通知\",\"points\":\"5\"}]}");
		ScoreListActivity activity = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(() -> list.getChildCount() == 1);

		answer(R.string.url_point_detail, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\","
				+ "\"result\":[{\"createTime\":\"2017-09-02 09:00\",\"title\":\"上传班级相册\",\"points\":\"3\"},"
				+ "{\"createTime\":\"2017-09-01 08:00\",\"title\":\"发布班级通知\",\"points\":\"5\"}]}");
		activity.onHeaderRefresh((AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView));
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("上传班级相册", ((TextView) list.getChildAt(0).findViewById(R.id.score_from)).getText().toString());
		assertEquals("1", server.last(GGApplication.applicationContext.getString(R.string.url_point_detail)).params.get("pageNum"));
	}
}
