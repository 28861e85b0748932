package com.meldavo.guoguo.fragment.teachermy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TeacherInfoFragmentTest extends GuoTestBase {

	@Test
	public void teacherModeListsClassesAndPendingCounts() throws Exception {
		login("t1", "teacher");
		PreferencesUtils.putString(GGApplication.applicationContext, "teacher_mode", "teacher");
		answer(R.string.url_teachermode_myclass, "{\"code\":\"0000\",\"msg\":\"\",\"isHeadTeacher\":true,"
				+ "\"result\":[{\"id\":7,\"name\":\"一年级二班\",\"type\":1,\"status\":1},{\"id\":8,\"name\":\"三年级一班\",\"type\":0,\"status\":2}]}");
		answer(R.string.url_apply_count, "{\"code\":\"0000\",\"msg\":\"\",\"count\":\"2\"}");
		answer(R.string.url_point_data, "{\"code\":\"0000\",\"msg\":\"\",\"points\":\"30\"}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.main_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		View page = activity.getTeacherInfoFragment().getView();
		final ListView classes = (ListView) page.findViewById(R.id.list_view);
		final View parentButton = page.findViewById(R.id.btn_parent);
		final TextView points = (TextView) page.findViewById(R.id.point);
		waitFor(() -> classes.getAdapter().getCount() == 2 && parentButton.getParent() instanceof FrameLayout
				&& points.length() > 0 && countTypes().size() == 3);
		View row = classes.getAdapter().getView(1, null, classes);
		assertEquals("三年级一班", ((TextView) row.findViewById(R.id.my_class)).getText().toString());
		assertEquals("审核中", ((TextView) row.findViewById(R.id.class_status)).getText().toString());
		assertEquals("2", ((TextView) ((ViewGroup) parentButton.getParent()).getChildAt(1)).getText().toString());
		assertEquals("30", points.getText().toString());
		assertEquals(List.of("help", "parent", "teacher"), countTypes());
	}

	/** 查询申请数量的请求的 type 参数 */
	private List<String> countTypes() {
		return server.requests().stream().filter(r -> r.path.endsWith("/apply_count"))
				.map(r -> r.params.get("type")).sorted().collect(Collectors.toList());
	}
}
