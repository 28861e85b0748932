package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParentCheckActivityTest extends GuoTestBase {

	@Test
	public void approvingParentTellsTheServerAndTheParent() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("t_check", "pw");
		EMChatManager.getInstance().createAccountOnServer("p_check", "pw");
		chatLogin("t_check");
		login("t_check", "teacher");
		answer(R.string.url_teacher_parentapplyinfo, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"regionName\":\"历下区\","
				+ "\"schoolName\":\"实验小学\",\"gradeName\":\"一年级\",\"className\":\"二班\",\"relation\":\"妈妈\",\"stuName\":\"小明\",\"childSex\":\"男\"}}");
		answer(R.string.url_teacher_class_check, "{\"code\":\"0000\",\"msg\":\"审核成功\",\"classGroupId\":\"g9\",\"userId\":\"p_check\"}");
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("id", 15);
		request.put("name", "小明妈妈");
		final ParentCheckActivity activity = Robolectric.buildActivity(ParentCheckActivity.class,
				new Intent().putExtra("parent", request)).setup().get();
		final TextView student = (TextView) activity.findViewById(R.id.check_stuname);
		waitFor(() -> student.length() > 0);
		assertEquals("小明", student.getText().toString());

		activity.findViewById(R.id.okBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Map<String, String> sent = server.last(GGApplication.applicationContext.getString(R.string.url_teacher_class_check)).params;
		assertEquals("15", sent.get("classUserId"));
		assertEquals("1", sent.get("verifyType"));
		assertEquals("t_check", sent.get("userId"));
		chatLogin("p_check");
		List<EMMessage> received = EMChatManager.getInstance().getConversation("t_check").getAllMessages();
		assertEquals(1, received.size());
		assertEquals("parentApply", ((CmdMessageBody) received.get(0).getBody()).getAction());
		assertEquals("g9", received.get(0).getStringAttribute("param0", null));
		assertEquals("1", received.get(0).getStringAttribute("param1", null));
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
