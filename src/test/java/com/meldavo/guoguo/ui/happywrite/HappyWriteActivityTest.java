package com.meldavo.guoguo.ui.happywrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGAppManager;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HappyWriteActivityTest extends GuoTestBase {

	private HappyWriteActivity openBook(String paystate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyWriteActivity.class);
		intent.putExtra("whichbook", "一年级-(上)");
		intent.putExtra("grade", "1");
		intent.putExtra("level", "1");
		intent.putExtra("version", "rj");
		intent.putExtra("paystate", paystate);
		return Robolectric.buildActivity(HappyWriteActivity.class, intent).setup().get();
	}

	@Test
	public void unpaidBookAsksToPayInsteadOfOpeningItsLessons() throws Exception {
		// 果果习字首页（HappyWriteFragment）记下的登录用户
		GGAppManager.user = login("u1", "parent");
		answer(R.string.url_klxz_AllCourse, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"replace\":\"0\",\"text\":["
				+ "{\"coursecode\":\"c1\",\"title\":\"天地人\",\"number\":\"1\",\"shownum\":\"0\",\"newword\":[{\"zi\":\"天\"}]},"
				+ "{\"coursecode\":\"c2\",\"title\":\"金木水火土\",\"number\":\"2\",\"shownum\":\"0\",\"newword\":[{\"zi\":\"金\"}]},"
				+ "{\"coursecode\":\"c3\",\"title\":\"口耳目\",\"number\":\"3\",\"shownum\":\"0\",\"newword\":[{\"zi\":\"口\"}]}]}}");
		answer(R.string.url_klxz_CourseWordInfo, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"paystate\":\"1\",\"word\":[{\"zi\":\"口\",\"ziinfo\":{\"appflash\":\"v/kou.mp4\"}}]}}");
		HappyWriteActivity activity = openBook("1");
		waitFor(() -> activity.findViewById(R.id.synchronizedclass_listView) != null);
		ListView lessons = (ListView) activity.findViewById(R.id.synchronizedclass_listView);
		// 头部（生字表）和三课
		waitFor(() -> lessons.getAdapter().getCount() == 4);

		// 第三课的学习
		lessons.getAdapter().getView(3, null, lessons).findViewById(R.id.enter_study).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("c3", server.last("/klxz_CourseWordInfo").params.get("coursecode"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetialActivityAndWXPayOrZFBPay.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("grade"));
		assertEquals("1", intent.getStringExtra("level"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 第一课的跟读：前两课不付费也能打开
		answer(R.string.url_klxz_CourseReadInfo, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"paystate\":\"1\",\"qwyd\":\"v/yd.mp4\"}}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.enter_read).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("c1", server.last("/klxz_CourseReadInfo").params.get("coursecode"));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseReadActivity.class.getName(), intent.getComponent().getClassName());
		CourseReadActivity read = Robolectric.buildActivity(CourseReadActivity.class, intent).setup().get();
		assertEquals("1.天地人", ((TextView) read.findViewById(R.id.include_widget_title_bar_title)).getText().toString());
		assertEquals(Constant.VIDEO_KLXZ_URL + "v/yd.mp4", intent.getBundleExtra("data").getString("path"));
	}

	@Test
	public void lessonVideoScreenTakesItsDataSourceFromThePlayer() throws Exception {
		login("u1", "parent");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		answer(R.string.url_klxz_WritePosture, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"writing\":["
				+ "{\"number\":\"1\",\"title\":\"坐姿\",\"imgurl\":\"zz.png\",\"videourl\":\"v/zuozi.mp4\"}]}}");
		HappyWriteActivity activity = openBook("0");
		waitFor(() -> activity.findViewById(R.id.write_posture_grideview) != null);

		// 写字姿势页签
		activity.findViewById(R.id.radioButton2).performClick();
		GridView postures = (GridView) activity.findViewById(R.id.write_posture_grideview);
		waitFor(() -> postures.getAdapter().getCount() == 1);
		postures.performItemClick(null, 0, 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WritePostureActivity1.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant.VIDEO_KLXZ_URL + "v/zuozi.mp4", intent.getBundleExtra("data").getString("path"));
		WritePostureActivity1 video = Robolectric.buildActivity(WritePostureActivity1.class, intent).setup().get();
		TextView timeText = (TextView) video.findViewById(R.id.time_text);
		// 播放器准备好（拿到数据源）后开播，页面显示起播耗时
		waitFor(() -> timeText.getText().toString().startsWith("起播耗时"));
	}

	@Test
	public void aReadAnswerWithoutPayStateLetsTheNextTapThrough() throws Exception {
		GGAppManager.user = login("u1", "parent");
		answer(R.string.url_klxz_AllCourse, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"replace\":\"0\",\"text\":["
				+ "{\"coursecode\":\"c1\",\"title\":\"天地人\",\"number\":\"1\",\"shownum\":\"0\",\"newword\":[{\"zi\":\"天\"}]}]}}");
		// 跟读的回答少了 paystate
		answer(R.string.url_klxz_CourseReadInfo, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"qwyd\":\"v/yd.mp4\"}}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HappyWriteActivity activity = openBook("0");
		waitFor(() -> activity.findViewById(R.id.synchronizedclass_listView) != null);
		ListView lessons = (ListView) activity.findViewById(R.id.synchronizedclass_listView);
		waitFor(() -> lessons.getAdapter().getCount() == 2);

		lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.enter_read).performClick();
		// 进度圈关掉，再点一次跟读就能打开
		waitFor(() -> server.last("/klxz_CourseReadInfo") != null && !ShadowDialog.getLatestDialog().isShowing());
		answer(R.string.url_klxz_CourseReadInfo, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"paystate\":\"0\",\"qwyd\":\"v/yd.mp4\"}}");
		lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.enter_read).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(CourseReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
