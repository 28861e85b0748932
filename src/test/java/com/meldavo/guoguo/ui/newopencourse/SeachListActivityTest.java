package com.meldavo.guoguo.ui.newopencourse;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeachListActivityTest extends GuoTestBase {

	@Test
	public void courseSearchShowsItsResults() throws Exception {
		answer(R.string.url_course_seach, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\",\"result\":["
				+ "{\"id\":\"7\",\"name\":\"永字八法\",\"uu\":\"u7\",\"vu\":\"v/yong.mp4\",\"imageUrl\":\"y.png\"}]}");
		SeachListActivity activity = Robolectric.buildActivity(SeachListActivity.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.seach_text);
		text.setText("永字");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		GridView results = ((PullToRefreshGridView) activity.findViewById(R.id.course_seach_listview)).getRefreshableView();
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("永字", server.last("/course_seach").params.get("name"));
		assertEquals("永字八法", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.course_name)).getText().toString());
	}
}
