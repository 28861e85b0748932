package com.meldavo.guoguo.fragment.happywrite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.happywrite.HappyWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HappyWriteFragmentTest extends GuoTestBase {

	@Test
	public void choosingGradeAndVersionListsTheBooks() throws Exception {
		login("u1", "parent");
		StringBuilder payed = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			payed.append(i == 0 ? "" : ",").append("{\"paystate\":\"").append(i == 3 ? "0" : "1").append("\"}");
		}
		answer(R.string.url_klxz_Version, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"payedlist\":[" + payed
				+ "],\"piclist\":[],\"status\":\"1\",\"versionlist\":[{\"label\":\"人教版\",\"value\":\"rj\"},{\"label\":\"苏教版\",\"value\":\"sj\"}]}}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 首页 → 果果习字
		GridView menu = (GridView) activity.findViewById(R.id.home_menu_grid);
		menu.performItemClick(null, 1, 1);
		waitFor(() -> activity.findViewById(R.id.btn_select_version) != null);

		// 选教材版本：版本列表随已购列表一起从服务器来
		activity.findViewById(R.id.btn_select_version).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals("u1", server.last("/klxz_Version").params.get("userId"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView versions = (ListView) popup.getContentView().findViewById(R.id.lv_version);
		assertEquals(2, versions.getAdapter().getCount());
		versions.performItemClick(null, 1, 1);
		assertEquals("苏教版", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

		// 一至六年级，每个年级上下两册；二年级下册
		ListView books = (ListView) activity.findViewById(R.id.happy_write_lv);
		assertEquals(6, books.getAdapter().getCount());
		books.getAdapter().getView(1, null, books).findViewById(R.id.hw_book2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HappyWriteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("二年级-(下)", intent.getStringExtra("whichbook"));
		assertEquals("2", intent.getStringExtra("grade"));
		assertEquals("2", intent.getStringExtra("level"));
		assertEquals("sj", intent.getStringExtra("version"));
		assertEquals("0", intent.getStringExtra("paystate"));
	}
}
