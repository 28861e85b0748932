package com.meldavo.guoguo.ui.newopencourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest extends GuoTestBase {

	@Test
	public void courseListShowsItsCategoriesAndPlaysACourse() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		answer(R.string.url_course_new_home, "{\"code\":\"0000\",\"msg\":\"\",\"picsilider\":[],\"columnlist\":["
				+ "{\"name\":\"书法课堂\",\"sx\":\"2\",\"courselist\":[{\"id\":\"7\",\"name\":\"永字八法\",\"uu\":\"u7\",\"vu\":\"v/yong.mp4\",\"imageUrl\":\"y.png\"}]},"
				+ "{\"name\":\"国学经典\",\"sx\":\"1\",\"courselist\":[]}]}");
		CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		ListView columns = (ListView) activity.findViewById(R.id.course_listview);
		waitFor(() -> columns.getAdapter().getCount() == 2);
		assertEquals("370100", server.last("/course_new_home").params.get("regionId"));

		// 栏目按 sx 排序
		assertEquals("国学经典", ((TextView) columns.getAdapter().getView(0, null, columns).findViewById(R.id.course_column_name)).getText().toString());
		View calligraphy = columns.getAdapter().getView(1, null, columns);
		GridView courses = (GridView) calligraphy.findViewById(R.id.course_column_grid);
		assertEquals(1, courses.getAdapter().getCount());
		courses.performItemClick(null, 0, 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("7", intent.getStringExtra("courseId"));
		assertEquals(Constant.VIDEO_KLXZ_URL + "v/yong.mp4", intent.getBundleExtra("data").getString("path"));
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		assertEquals("永字八法", ((TextView) play.findViewById(R.id.include_widget_title_bar_title)).getText().toString());
		TextView timeText = (TextView) play.findViewById(R.id.time_text);
		waitFor(() -> timeText.getText().toString().startsWith("起播耗时"));
	}

	@Test
	public void aFailedRefreshKeepsTheSlidesItShows() throws Exception {
		answer(R.string.url_course_new_home, "{\"code\":\"0000\",\"msg\":\"\",\"columnlist\":[],\"picsilider\":["
				+ "{\"id\":\"3\",\"picUrl\":\"s.png\",\"picJumpurl\":\"/news.html\",\"title\":\"开学典礼\"}]}");
		CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(activity, "sliderList")).size() == 1);

		answer(R.string.url_course_new_home, "{\"code\":\"9999\",\"msg\":\"刷新失败\"}");
		PullToRefreshBase<ScrollView> pull = (PullToRefreshBase<ScrollView>) activity.findViewById(R.id.course_content);
		((PullToRefreshBase.OnRefreshListener2<ScrollView>) ReflectionHelpers.getField(pull, "mOnRefreshListener2")).onPullDownToRefresh(pull);
		waitFor(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));

		activity.onImageClick(0, null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("开学典礼", intent.getStringExtra("title"));
	}
}
