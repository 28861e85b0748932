package com.meldavo.guoguo.fragment.classgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.classgarden.ClassListActivity;
import com.meldavo.guoguo.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassNewGardenFragmentTest extends GuoTestBase {

	/** 1x1 的 PNG 图片 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	private static final String CLASSES = "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
			+ "{\"id\":11,\"name\":\"一年级一班\",\"classRole\":\"parent\",\"classType\":\"0\"},"
			+ "{\"id\":12,\"name\":\"二年级二班\",\"classRole\":\"headteacher\",\"classType\":\"0\"}]}";

	@Test
	public void showsTheClassNoticesStylesAndHonours() throws Exception {
		answer(R.string.url_noticeofclasslist, "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"id\":1,\"title\":\"【作业】背诵古诗\",\"deployTimeStr\":\"12-10\",\"status\":\"1\"}]}");
		answer(R.string.url_class_garden, "{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"id\":21,\"roleCode\":\"ClassStyle\",\"title\":\"春游\",\"coverImg\":\"a.jpg\",\"imgType\":1},"
				+ "{\"id\":22,\"roleCode\":\"ClassTeacherStyle\",\"title\":\"王老师\",\"coverImg\":\"b.jpg\",\"imgType\":0},"
				+ "{\"id\":23,\"roleCode\":\"ClassHonors\",\"title\":\"合唱比赛一等奖\",\"coverImg\":\"c.jpg\",\"deployTime\":\"2017-06-01\",\"imgType\":0}]}");
		final MainActivity activity = openClassGarden();

		waitFor(() -> shown(activity).contains("合唱比赛一等奖"));
		List<String> texts = shown(activity);
		assertTrue(texts.toString(), texts.containsAll(List.of("一年级一班", "【作业】", "背诵古诗", "12-10", "春游", "王老师", "2017-06-01")));
		assertEquals("11", server.last(str(R.string.url_noticeofclasslist)).params.get("classId"));
		assertEquals("11", server.last(str(R.string.url_class_garden)).params.get("classId"));
		// 家长不能上传课程表
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.class_course_more_layout).getVisibility());
	}

	@Test
	public void switchingTheClassShowsTheOtherClass() throws Exception {
		answer(R.string.url_noticeofclasslist, "{\"code\":\"0000\",\"msg\":\"\",\"result\":[]}");
		final MainActivity activity = openClassGarden();
		waitFor(() -> server.last(str(R.string.url_noticeofclasslist)) != null);
		final TextView title = (TextView) activity.findViewById(R.id.include_common_title_tv);
		assertEquals("一年级一班", title.getText().toString());

		activity.findViewById(R.id.include_common_title_right_layout).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClassListActivity.class.getName(), started.getComponent().getClassName());
		ClassListActivity classList = Robolectric.buildActivity(ClassListActivity.class, started).setup().get();
		ListView classes = (ListView) classList.findViewById(R.id.class_list_listview);
		assertEquals(2, classes.getAdapter().getCount());
		classes.performItemClick(null, 1, 1);

		assertTrue(classList.isFinishing());
		waitFor(() -> "二年级二班".equals(title.getText().toString()));
		waitFor(() -> "12".equals(server.last(str(R.string.url_noticeofclasslist)).params.get("classId")));
		waitFor(() -> {
			passTime();
			return activity.findViewById(R.id.class_course_more_layout).getVisibility() == View.VISIBLE;
		});
		assertEquals("暂无公告", ((TextView) activity.findViewById(R.id.class_garden_class_notice)).getText().toString());
	}

	@Test
	public void aClosedClassGardenIgnoresTheNextClassSwitch() throws Exception {
		answer(R.string.url_noticeofclasslist, "{\"code\":\"0000\",\"msg\":\"\",\"result\":[]}");
		final String notices = str(R.string.url_noticeofclasslist);
		openClassGarden();
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		((GridView) closed.get().findViewById(R.id.home_menu_grid)).performItemClick(null, 5, 5);
		waitFor(() -> server.requests().stream().filter(r -> r.path.endsWith(notices)).count() == 2);
		// 用户离开这个页面：它的园地随之销毁
		closed.pause().stop().destroy();

		Intent select = new Intent(Constant.ACTION_SELECT_CLASS).putExtra("classId", "12").putExtra("className", "二年级二班");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(select);
		waitFor(() -> "12".equals(server.last(notices).params.get("classId")));
	}

	@Test
	public void headteacherUploadsTheClassSchedulePickedFromTheGallery() throws Exception {
		answer(R.string.url_mobilecms_upClassSchedule, "{\"code\":\"0000\",\"msg\":\"\",\"url\":\"s.png\"}");
		File picture = folder.newFile("schedule.png");
		Files.write(picture.toPath(), Base64.decode(PNG, Base64.DEFAULT));
		final MainActivity activity = openClassGarden("{\"code\":\"0000\",\"msg\":\"\",\"result\":["
				+ "{\"id\":11,\"name\":\"一年级一班\",\"classRole\":\"headteacher\",\"classType\":\"0\"}]}");
		waitFor(() -> {
			passTime();
			View upload = activity.findViewById(R.id.class_course_more_layout);
			return upload != null && upload.getVisibility() == View.VISIBLE
					&& server.last(str(R.string.url_noticeofclasslist)) != null;
		});

		activity.findViewById(R.id.class_course_more_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// 相册的结果由 MainActivity 转给园地
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		final String path = str(R.string.url_mobilecms_upClassSchedule);
		waitFor(() -> server.last(path) != null);
		assertEquals("schedule.png", server.last(path).fileNames.get("photo"));
		assertEquals("11", server.last(path).params.get("classId"));
		assertEquals("7", server.last(path).params.get("userId"));
		waitFor(() -> activity.findViewById(R.id.course_table_image).getVisibility() == View.VISIBLE);
		// 园地把压缩后的图片放在应用目录
		new File("/data/data/com.meldavo.guoguo/guoguoimage/schedule.png").delete();
	}

	/** 登录的用户在首页点“班级园地”，服务器答复已加入班级 */
	private MainActivity openClassGarden() throws Exception {
		return openClassGarden(CLASSES);
	}

	private MainActivity openClassGarden(String classes) throws Exception {
		login("7", "parent");
		answer(R.string.url_hasclass, "{\"code\":\"0000\",\"msg\":\"\",\"hasclass\":\"1\"}");
		answer(R.string.url_my_class_list, classes);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) activity.findViewById(R.id.home_menu_grid)).performItemClick(null, 5, 5);
		return activity;
	}

	private static String str(int res) {
		return GGApplication.applicationContext.getString(res);
	}

	/** 园地的数据在主线程上延时显示：让时钟走一点 */
	private static void passTime() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static List<String> shown(MainActivity activity) {
		passTime();
		return texts(activity.getWindow().getDecorView());
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown()) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
