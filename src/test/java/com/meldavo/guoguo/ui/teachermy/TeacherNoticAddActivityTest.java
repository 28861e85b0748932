package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeacherNoticAddActivityTest extends GuoTestBase {

	private static final String CLASS_LIST = "{\"code\":\"0000\",\"msg\":\"\",\"result\":[{\"id\":7,\"name\":\"一年级二班\",\"classType\":1}]}";

	@Test
	public void noticeGoesToTheServerAndTheClassGroup() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("t_notice", "pw");
		EMChatManager.getInstance().createAccountOnServer("p_notice", "pw");
		chatLogin("t_notice");
		String groupId = EMGroupManager.getInstance().createPrivateGroup("一年级二班", new String[]{"p_notice"}).getGroupId();
		login("t_notice", "teacher");
		answer(R.string.url_get_class_list, CLASS_LIST);
		answer(R.string.url_createnoticemore, "{\"code\":\"0000\",\"msg\":\"发布成功\",\"content\":\"明天开家长会\","
				+ "\"result\":[{\"classGroupId\":\"" + groupId + "\",\"noticeId\":31}]}");
		TeacherNoticAddActivity activity = open();

		choose(activity, "通知");
		((EditText) activity.findViewById(R.id.notice_title)).setText("家长会");
		((EditText) activity.findViewById(R.id.notice_content)).setText("明天开家长会");
		classRow(activity).findViewById(R.id.item_cb).performClick();
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(GGApplication.applicationContext.getString(R.string.url_createnoticemore)).params;
		assertEquals("家长会", sent.get("title"));
		assertEquals("明天开家长会", sent.get("content"));
		assertEquals("1", sent.get("type"));
		assertEquals("[{\"id\":\"7\",\"classType\":\"1\"}]", sent.get("listclass"));
		chatLogin("p_notice");
		List<EMMessage> received = EMChatManager.getInstance().getConversation(groupId).getAllMessages();
		assertEquals(1, received.size());
		assertEquals("明天开家长会", ((TextMessageBody) received.get(0).getBody()).getMessage());
		assertEquals(31, received.get(0).getIntAttribute("status", 0));
	}

	@Test
	public void noticeWithoutTitleIsRefused() throws Exception {
		login("t_notice2", "teacher");
		answer(R.string.url_get_class_list, CLASS_LIST);
		TeacherNoticAddActivity activity = open();
		choose(activity, "作业");
		((EditText) activity.findViewById(R.id.notice_content)).setText("背古诗");
		classRow(activity).findViewById(R.id.item_cb).performClick();

		activity.findViewById(R.id.okBtn).performClick();

		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertNull(server.last(GGApplication.applicationContext.getString(R.string.url_createnoticemore)));
		assertFalse(activity.isFinishing());
	}

	/** 由班级通知列表进入发布页面，等班级列表加载完 */
	private TeacherNoticAddActivity open() throws Exception {
		HashMap<String, Object> classMap = new HashMap<String, Object>();
		classMap.put("id", 7);
		final TeacherNoticAddActivity activity = Robolectric.buildActivity(TeacherNoticAddActivity.class,
				new Intent().putExtra("class", classMap)).setup().get();
		final ListView classes = (ListView) activity.findViewById(R.id.class_list);
		waitFor(() -> classes.getChildCount() == 1);
		return activity;
	}

	private static View classRow(TeacherNoticAddActivity activity) {
		return ((ListView) activity.findViewById(R.id.class_list)).getChildAt(0);
	}

	/** 选择公告类型 */
	private static void choose(TeacherNoticAddActivity activity, String type) {
		RadioGroup types = (RadioGroup) activity.findViewById(R.id.notice_type);
		for (int i = 0; i < types.getChildCount(); i++) {
			if (type.equals(((RadioButton) types.getChildAt(i)).getText().toString())) {
				types.getChildAt(i).performClick();
			}
		}
	}

	private static void chatLogin(String name) {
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
