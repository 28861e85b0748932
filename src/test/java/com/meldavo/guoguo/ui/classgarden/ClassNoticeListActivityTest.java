package com.meldavo.guoguo.ui.classgarden;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassNoticeListActivityTest extends GuoTestBase {

	@Test
	public void teacherWhoMayPublishSeesAllNoticesAndTheirOwn() throws Exception {
		login("7", "teacher");
		server.put("/rest/mobilecms/classnewslist", "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"id\":1,\"title\":\"【通知】家长会\",\"deployTime\":\"2017-09-01\"}]}");
		answer(R.string.url_classgarden_notice_candeploy, "{\"code\":\"0000\",\"msg\":\"\",\"result\":\"1\"}");
		answer(R.string.url_teacher_notice_list, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\",\"result\":["
				+ "{\"id\":2,\"title\":\"【作业】背诵古诗\",\"deployTime\":\"2017-09-02\"}]}");
		Intent intent = new Intent().putExtra("classId", "11").putExtra("classType", "0");
		final ClassNoticeListActivity activity = Robolectric.buildActivity(ClassNoticeListActivity.class, intent).setup().get();

		ListView all = ((PullToRefreshListView) activity.findViewById(R.id.class_garden_class_notice_pull_refresh_list)).getRefreshableView();
		final ListAdapter allNotices = ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter();
		final ListView mine = (ListView) activity.findViewById(R.id.list_view);
		// 可以发布公告的老师看到“所有公告 / 我的公告 / 发送公告”
		waitFor(() -> allNotices.getCount() == 1 && mine.getAdapter().getCount() == 1
				&& activity.findViewById(R.id.radioGroup).getVisibility() == View.VISIBLE);
		assertEquals("【通知】家长会", text(allNotices.getView(0, null, all), R.id.title));
		assertEquals("ClassNotice", server.last("/rest/mobilecms/classnewslist").params.get("reqCode"));
		assertEquals("11", server.last("/rest/mobilecms/classnewslist").params.get("classId"));

		activity.findViewById(R.id.rb2_myNotice).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.class_garden_class_notice_pull_refresh_list).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_my_notice).getVisibility());
		assertEquals("【作业】背诵古诗", text(mine.getAdapter().getView(0, null, mine), R.id.title));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
