package com.meldavo.guoguo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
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
	public void loggedInParentSeesTheTeachersMessageAndClassNotice() throws Exception {
		ListView list = (ListView) openAsParent("8001", "8002").findViewById(R.id.list_view);

		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "8001", "8001：明天开家长会");
		assertRow(list, 1, "一年级二班", "8001：周五春游");
	}

	@Test
	public void textWrittenOnTheScreenReachesTheTeacher() throws Exception {
		SecurityChatActivity activity = openAsParent("8011", "8012");
		ListView list = (ListView) activity.findViewById(R.id.list_view);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		activity.findViewById(R.id.chat_send).performClick();
		((EditText) activity.findViewById(R.id.chat_content)).setText("收到");
		activity.findViewById(R.id.chat_send).performClick();

		assertRow(list, 0, "8011", "8011：明天开家长会\n8012：收到");
		EMChatManager.getInstance().login("8011", "pw", MUST_SUCCEED);
		assertEquals(2, EMChatManager.getInstance().getConversation("8012").getAllMessages().size());
	}

	/** 老师加家长为好友，发一条消息和一条班级群通知；家长登录后从聊天标签进入聊天 */
	private SecurityChatActivity openAsParent(String teacher, String parent) throws Exception {
		EMChatManager.getInstance().createAccountOnServer(teacher, "pw");
		EMChatManager.getInstance().createAccountOnServer(parent, "pw");
		ChatHelper.getInstance().registerGroupAndContactListener();
		EMChatManager.getInstance().login(teacher, "pw", MUST_SUCCEED);
		EMContactManager.getInstance().addContact(parent, "添加好友");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(parent);
		message.addBody(new TextMessageBody("明天开家长会"));
		EMChatManager.getInstance().sendMessage(message, MUST_SUCCEED);
		EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.TXT);
		notice.setChatType(EMMessage.ChatType.GroupChat);
		notice.setTo(EMGroupManager.getInstance().createPrivateGroup("一年级二班", new String[]{parent}).getGroupId());
		notice.addBody(new TextMessageBody("周五春游"));
		EMChatManager.getInstance().sendMessage(notice, MUST_SUCCEED);
		ChatHelper.getInstance().logout(true, MUST_SUCCEED);
		login(parent, "parent");
		EMChatManager.getInstance().login(parent, "pw", MUST_SUCCEED);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_chat).performClick();
		return Robolectric.buildActivity(SecurityChatActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void assertRow(ListView list, int position, String name, String messages) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
		assertEquals(messages, ((TextView) row.findViewById(R.id.chat_messages)).getText().toString());
	}
}
