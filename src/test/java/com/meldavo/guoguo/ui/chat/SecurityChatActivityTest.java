package com.meldavo.guoguo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityChatActivityTest extends GuoTestBase {

	private static final EMCallBack MUST_SUCCEED = new EMCallBack() {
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
	};

	@Test
	public void loggedInParentSeesTheTeachersMessage() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("8001", "pw");
		EMChatManager.getInstance().createAccountOnServer("8002", "pw");
		ChatHelper.getInstance().registerGroupAndContactListener();
		EMChatManager.getInstance().login("8001", "pw", MUST_SUCCEED);
		EMContactManager.getInstance().addContact("8002", "添加好友");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo("8002");
		message.addBody(new TextMessageBody("明天开家长会"));
		EMChatManager.getInstance().sendMessage(message, MUST_SUCCEED);
		ChatHelper.getInstance().logout(true, MUST_SUCCEED);
		login("8002", "parent");
		EMChatManager.getInstance().login("8002", "pw", MUST_SUCCEED);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_chat).performClick();
		SecurityChatActivity activity = Robolectric.buildActivity(SecurityChatActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("8001", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
		assertEquals("明天开家长会", ((TextView) row.findViewById(R.id.chat_messages)).getText().toString());
	}
}
