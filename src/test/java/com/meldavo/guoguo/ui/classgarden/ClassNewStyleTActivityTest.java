package com.meldavo.guoguo.ui.classgarden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.PictureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClassNewStyleTActivityTest extends GuoTestBase {

	/** 1x1 的 PNG 图片 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	@Test
	public void publishScreenRecreatedUploadsOnlyTheChosenPicture() throws Exception {
		login("7", "teacher");
		answer(R.string.url_get_upmoreimg, "{\"code\":\"0000\",\"msg\":\"发布成功\"}");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/chorus.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), Base64.decode(PNG, Base64.DEFAULT));
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(picture.getPath());
		Intent intent = new Intent().putExtra("publishtype", "public").putExtra("classId", "11").putExtra("classType", "0")
				.putExtra("photoList", photos);

		// 发布页被系统重建（如旋转屏幕）：仍是一张图片加一个添加按钮
		PublishClassNoticeActivity publish = Robolectric.buildActivity(PublishClassNoticeActivity.class, intent).setup().recreate().get();
		assertEquals(2, ((GridView) publish.findViewById(R.id.publish_gridview)).getAdapter().getCount());
		((EditText) publish.findViewById(R.id.publish_edt_content)).setText("合唱比赛");
		publish.findViewById(R.id.include_title_head_add).performClick();

		final String upload = GGApplication.applicationContext.getString(R.string.url_get_upmoreimg);
		waitFor(() -> server.last(upload) != null);
		assertEquals("1", server.last(upload).params.get("imgSize"));
	}

	@Test
	public void albumPickBeforeAnyPhotoAddsToTheChosenPictures() throws Exception {
		login("7", "teacher");
		ArrayList<String> photos = new ArrayList<String>();
		photos.add("/sdcard/DCIM/a.png");
		PublishClassNoticeActivity publish = Robolectric.buildActivity(PublishClassNoticeActivity.class, new Intent()
				.putExtra("publishtype", "public").putExtra("classId", "11").putExtra("photoList", photos)).setup().get();
		GridView grid = (GridView) publish.findViewById(R.id.publish_gridview);
		grid.performItemClick(null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_file).performClick();

		ArrayList<String> picked = new ArrayList<String>();
		picked.add("/sdcard/DCIM/b.png");
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void teacherPublishesAClassStyleWithAPicture() throws Exception {
		login("7", "teacher");
		answer(R.string.url_class_stylelist, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":1,\"result\":["
				+ "{\"id\":31,\"title\":\"运动会\",\"deployTime\":\"2017-05-04\",\"imgType\":1,\"picSize\":3,\"deployId\":7,\"enjoyCount\":2}]}");
		answer(R.string.url_get_upmoreimg, "{\"code\":\"0000\",\"msg\":\"发布成功\"}");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/chorus.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), Base64.decode(PNG, Base64.DEFAULT));

		Intent intent = new Intent().putExtra("classRole", "headteacher").putExtra("classId", "11").putExtra("classType", "0");
		ClassNewStyleTActivity styles = Robolectric.buildActivity(ClassNewStyleTActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) styles.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("运动会", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

		// 点列表头（相机），在弹窗中选“从相册选择”
		list.performItemClick(null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(styles).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		// 选择器：图片列表和“完成”按钮
		ViewGroup selectorContent = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) selectorContent.getChildAt(0)).performItemClick(null, 0, 0);
		selectorContent.getChildAt(1).performClick();
		shadowOf(styles).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		// 发布页：写描述，发布
		Intent publishIntent = shadowOf(styles).getNextStartedActivity();
		assertEquals(PublishClassNoticeActivity.class.getName(), publishIntent.getComponent().getClassName());
		PublishClassNoticeActivity publish = Robolectric.buildActivity(PublishClassNoticeActivity.class, publishIntent).setup().get();
		assertEquals(2, ((GridView) publish.findViewById(R.id.publish_gridview)).getAdapter().getCount());
		((EditText) publish.findViewById(R.id.publish_edt_content)).setText("合唱比赛");
		publish.findViewById(R.id.include_title_head_add).performClick();

		final String upload = GGApplication.applicationContext.getString(R.string.url_get_upmoreimg);
		waitFor(() -> server.last(upload) != null);
		SchoolServer.Request sent = server.last(upload);
		assertEquals("合唱比赛", sent.params.get("content"));
		assertEquals("ClassStyle", sent.params.get("reqCode"));
		assertEquals("11", sent.params.get("classId"));
		assertEquals("7", sent.params.get("userId"));
		assertEquals("1", sent.params.get("imgSize"));
		assertEquals("chorus.png", sent.fileNames.get("photo1"));
		// 发布成功：关闭发布页，班级风采列表重新加载
		waitFor(publish::isFinishing);
		final String styleList = GGApplication.applicationContext.getString(R.string.url_class_stylelist);
		waitFor(() -> count(server.requests(), styleList) == 2);
	}

	@Test
	public void photoTakenWhileTheScreenIsRecreatedStillOpensThePublishScreen() throws Exception {
		login("7", "teacher");
		answer(R.string.url_class_stylelist, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":1,\"result\":[]}");
		Intent intent = new Intent().putExtra("classRole", "headteacher").putExtra("classId", "11").putExtra("classType", "0");
		ActivityController<ClassNewStyleTActivity> controller = Robolectric.buildActivity(ClassNewStyleTActivity.class, intent).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();

		// 点列表头（相机），在弹窗中选“拍照”
		list.performItemClick(null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// 相机打开期间系统重建了页面，拍照返回
		ClassNewStyleTActivity styles = controller.recreate().get();
		shadowOf(styles).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());

		Intent publishIntent = shadowOf(styles).getNextStartedActivity();
		assertEquals(PublishClassNoticeActivity.class.getName(), publishIntent.getComponent().getClassName());
		assertEquals(PictureUtils.getPathByUri(styles, photo), publishIntent.getStringArrayListExtra("photoList").get(0));
	}

	private static long count(List<SchoolServer.Request> requests, String path) {
		return requests.stream().filter(r -> r.path.endsWith(path)).count();
	}
}
