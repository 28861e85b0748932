package com.easemob.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddContactAdapterTest extends GuoTestBase {

	@Test
	public void addingAContactSendsTheRequestAndAddingOneselfIsRefused() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("add_a", "pw");
		EMChatManager.getInstance().createAccountOnServer("add_b", "pw");
		chatLogin("add_a");
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("name", "小明妈妈");
		other.put("id", "add_b");
		other.put("coverImg", "b.png");
		found.add(other);
		View item = new AddContactAdapter(activity, found).getView(0, null, new ListView(activity));
		assertEquals("小明妈妈", ((TextView) item.findViewById(R.id.name)).getText().toString());

		item.findViewById(R.id.indicator).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		ChatHelper.getInstance().registerGroupAndContactListener();
		chatLogin("add_b");
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("add_a"));

		((TextView) item.findViewById(R.id.username)).setText("add_b");
		item.findViewById(R.id.indicator).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("不能添加自己", shadowOf(dialog).getMessage().toString());
	}

	private static void chatLogin(String name) {
		ChatHelper.getInstance().reset();
		EMChatManager.getInstance().login(name, "pw", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
