package com.meldavo.guoguo.ui.mycharity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCharityActivityTest extends GuoTestBase {

	private final File photo = new File(Constant.IMAGE_PATH, "charityPhoto.jpg");

	@After
	public void deletePhoto() {
		photo.delete();
	}

	@Test
	public void addAHelpRequest() throws Exception {
		login("u1", "parent");
		// 应用把裁剪后的照片存在自己的数据目录里
		new File(Constant.IMAGE_PATH).getParentFile().mkdirs();
		answer(R.string.url_myhelp_list, "{\"code\":\"0000\",\"msg\":\"\",\"result\":[]}");
		answer(R.string.url_myhelp_deploy, "{\"code\":\"0000\",\"msg\":\"发布成功\"}");
		MyCharityActivity myCharity = Robolectric.buildActivity(MyCharityActivity.class).setup().get();
		myCharity.findViewById(R.id.btn_add).performClick();
		Intent addIntent = shadowOf(myCharity).getNextStartedActivity();
		final CharityAddActivity add = Robolectric.buildActivity(CharityAddActivity.class, addIntent).setup().get();

		add.findViewById(R.id.charity_photo).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(add).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		add.findViewById(R.id.charity_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		add.findViewById(R.id.charity_city).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("province", "山东省").putExtra("city", "济南市").putExtra("district", "历下区")
				.putExtra("regionId", "370102"));
		((EditText) add.findViewById(R.id.charity_name)).setText("小刚");
		((EditText) add.findViewById(R.id.charity_address)).setText("泉城广场");
		((EditText) add.findViewById(R.id.charity_phone)).setText("13800000000");
		((EditText) add.findViewById(R.id.charity_description)).setText("穿红色上衣");

		answer(R.string.url_myhelp_list, "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":\"h1\",\"name\":\"小刚\","
				+ "\"status\":\"2\",\"coverImg\":\"h1.jpg\"}]}");
		add.findViewById(R.id.btn_save).performClick();
		waitFor(add::isFinishing);
		Map<String, String> sent = server.last(add.getString(R.string.url_myhelp_deploy)).params;
		assertEquals("小刚", sent.get("name"));
		assertEquals("m", sent.get("sex"));
		assertEquals("370102", sent.get("regionId"));
		assertEquals("13800000000", sent.get("concact"));
		assertEquals("穿红色上衣", sent.get("description"));
		assertEquals("0", sent.get("classId"));
		assertEquals("u1", sent.get("userId"));
		assertEquals("charityPhoto.jpg", server.last(add.getString(R.string.url_myhelp_deploy)).fileNames.get("photo"));

		shadowOf(myCharity).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		final ListView list = (ListView) myCharity.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小刚", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("待审核", ((TextView) row.findViewById(R.id.status)).getText().toString());
	}
}
