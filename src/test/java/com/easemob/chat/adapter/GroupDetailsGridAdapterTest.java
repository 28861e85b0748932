package com.easemob.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.ui.UserProfileActivity3;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsGridAdapterTest extends GuoTestBase {

	@Test
	public void memberOpensTheProfileOfAnother() throws Exception {
		ChatHelper.getInstance().reset();
		ChatHelper.getInstance().setCurrentUserName("8101");
		answer(R.string.url_chatuserinfo, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"name\":\"李老师\",\"coverImg\":\"l.png\"}}");
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayList<HashMap<String, Object>> members = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> member = new HashMap<String, Object>();
		member.put("id", "8102");
		member.put("name", "李老师");
		member.put("coverImg", "l.png");
		members.add(member);
		View cell = new GroupDetailsGridAdapter(activity, members).getView(0, null, new GridView(activity));
		assertEquals("李老师", ((TextView) cell.findViewById(R.id.em_grid_tv_name)).getText().toString());

		cell.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserProfileActivity3.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isContact", true));
		UserProfileActivity3 profile = Robolectric.buildActivity(UserProfileActivity3.class, next).setup().get();
		TextView nick = (TextView) profile.findViewById(R.id.user_nickname);
		waitFor(() -> nick.length() > 0);
		assertEquals("李老师", nick.getText().toString());
		assertEquals("8102", ((TextView) profile.findViewById(R.id.user_username)).getText().toString());
		assertEquals("8102", server.last(profile.getString(R.string.url_chatuserinfo)).params.get("userId"));
	}
}
