package com.meldavo.guoguo.fragment.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.train.RimSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RimTrainFragmentTest extends GuoTestBase {

	private static final String SCHOOL = "{\"id\":7,\"name\":\"英才培训\",\"description\":\"书法 美术\",\"f_cnt\":3,"
			+ "\"schoolLogo\":\"l.png\",\"flag\":\"1\"}";

	private static String index(String recommend, String mine) {
		return "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"recommendList\":[" + recommend + "],\"schoolList\":["
				+ mine + "],\"pcList\":[]}}";
	}

	@Test
	public void listsNearbySchoolsAndFollowsOne() throws Exception {
		login("u1", "parent");
		server.put("/rest/mobileforum/org/nearby", "{\"code\":\"0000\",\"msg\":\"\",\"result\":[\"370102\"]}");
		server.put("/rest/mobileforum/org/index", index(SCHOOL, ""));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RimTrainFragment fragment = new RimTrainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View root = fragment.getView();

		final ListView recommended = (ListView) root.findViewById(R.id.rim_train_listview_rimtrain);
		waitFor(() -> recommended.getAdapter().getCount() == 1);
		assertEquals("历下区", ((TextView) root.findViewById(R.id.changeRigionCity)).getText().toString());
		assertEquals("370102", server.last("/rest/mobileforum/org/index").params.get("regionId"));
		View row = recommended.getAdapter().getView(0, null, recommended);
		assertEquals("英才培训", ((TextView) row.findViewById(R.id.trainnews_title)).getText().toString());
		assertEquals("3人关注", ((TextView) row.findViewById(R.id.trainnews_attention_num)).getText().toString());

		// 关注后出现在“我的关注”里
		answer(R.string.url_tr_school_doconcern, "{\"code\":\"0000\",\"msg\":\"\"}");
		server.put("/rest/mobileforum/org/index", index("", SCHOOL));
		row.findViewById(R.id.trainnews_attention).performClick();
		final ListView mine = (ListView) root.findViewById(R.id.rim_train_listview_myconcern);
		waitFor(() -> mine.getAdapter().getCount() == 1 && recommended.getAdapter().getCount() == 0);
		Map<String, String> sent = server.last(host.getString(R.string.url_tr_school_doconcern)).params;
		assertEquals("7", sent.get("uId"));
		assertEquals("u1", sent.get("fId"));
		assertEquals("1", sent.get("flag"));

		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		Intent school = shadowOf(host).getNextStartedActivity();
		assertEquals(RimSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("7", school.getStringExtra("schId"));
	}
}
