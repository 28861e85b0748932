package com.easemob.chat.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatHttpUtilsTest extends GuoTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void friendsInfoIsFetchedAndKept() throws Exception {
		Context context = GGApplication.applicationContext;
		answer(R.string.url_chatfriendsinfo, "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":\"8202\",\"name\":\"张老师\",\"coverImg\":\"z.png\"}]}");
		new ChatHttpUtils(context).getChatfriendsinfo("8201");

		waitFor(() -> PreferencesUtils.getObject(context, "chatFriendsInfo") != null);
		List<Map<String, Object>> friends = (List<Map<String, Object>>) PreferencesUtils.getObject(context, "chatFriendsInfo");
		assertEquals(1, friends.size());
		assertEquals("张老师", friends.get(0).get("name"));
		assertEquals("8201", server.last(context.getString(R.string.url_chatfriendsinfo)).params.get("userId"));
	}
}
