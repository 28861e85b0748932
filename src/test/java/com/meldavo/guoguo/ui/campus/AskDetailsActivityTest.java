package com.meldavo.guoguo.ui.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskDetailsActivityTest extends GuoTestBase {

	private AskDetailsActivity activity;

	@Before
	public void openQuestionnaire() throws Exception {
		answer(R.string.url_mobilequest_selectQuestionnaire, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"id\":\"q1\","
				+ "\"name\":\"家长满意度\",\"sourceType\":1,\"sourceId\":\"s1\",\"startDate\":\"2017-09-01\",\"endDate\":\"2017-09-30\","
				+ "\"answerNum\":\"0\",\"type\":\"1\",\"topicList\":[{\"id\":\"t1\",\"topic\":\"您对学校满意吗\",\"type\":1,\"required\":1,"
				+ "\"choiceList\":[{\"id\":\"c1\",\"content\":\"满意\",\"isCustomContent\":\"0\"},"
				+ "{\"id\":\"c2\",\"content\":\"不满意\",\"isCustomContent\":\"0\"}]}]}}");
		answer(R.string.url_mobilequest_submitAnswer, "{\"code\":\"0000\",\"msg\":\"提交成功\"}");
		Intent intent = new Intent().putExtra("baseId", "q1").putExtra("userId", "u1").putExtra("title", "问卷调查");
		activity = Robolectric.buildActivity(AskDetailsActivity.class, intent).setup().get();
		final ListView topics = (ListView) activity.findViewById(R.id.ask_listview_l);
		waitFor(() -> topics.getChildCount() == 1);
	}

	@Test
	public void answerIsSubmitted() throws Exception {
		ListView choices = (ListView) ((ViewGroup) ((ListView) activity.findViewById(R.id.ask_listview_l)).getChildAt(0))
				.findViewById(R.id.item_ask_type_list);
		// Robolectric 的 Activity 不跟踪焦点：告诉它问卷页（选项所在的滚动页）有焦点，如同设备上那样
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.ask_scrollview));
		choices.getChildAt(1).findViewById(R.id.item_ask_type_checkbox).performClick();
		activity.findViewById(R.id.ask_btn_send).performClick();

		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = new JSONObject(server.last(activity.getString(R.string.url_mobilequest_submitAnswer)).params.get("answer"));
		assertEquals("s1", sent.getString("sourceId"));
		assertEquals("u1", sent.getString("userId"));
		assertEquals("[{\"topicId\":\"t1\",\"choiceId\":\"c2\",\"customcontent\":\"\"}]", sent.getJSONArray("answer").toString());
	}

	@Test
	public void requiredTopicLeftEmptyIsRefused() throws Exception {
		activity.findViewById(R.id.ask_btn_send).performClick();

		assertEquals("*为必填", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(server.last(activity.getString(R.string.url_mobilequest_submitAnswer)));
	}

	@Test
	public void requiredContentTopicLeftEmptyIsRefused() throws Exception {
		answer(R.string.url_mobilequest_selectQuestionnaire, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"id\":\"q2\","
				+ "\"name\":\"意见征集\",\"sourceType\":1,\"sourceId\":\"s1\",\"startDate\":\"2017-09-01\",\"endDate\":\"2017-09-30\","
				+ "\"answerNum\":\"0\",\"type\":\"1\",\"topicList\":[{\"id\":\"t5\",\"topic\":\"您的建议\",\"type\":5,\"required\":1,"
				+ "\"choiceList\":[{\"id\":\"c5\",\"content\":\"\",\"isCustomContent\":\"0\"}]}]}}");
		Intent intent = new Intent().putExtra("baseId", "q2").putExtra("userId", "u1").putExtra("title", "问卷调查");
		AskDetailsActivity content = Robolectric.buildActivity(AskDetailsActivity.class, intent).setup().get();
		final ListView topics = (ListView) content.findViewById(R.id.ask_listview_l);
		waitFor(() -> topics.getChildCount() == 1);

		content.findViewById(R.id.ask_btn_send).performClick();

		assertEquals("*为必填", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(server.last(content.getString(R.string.url_mobilequest_submitAnswer)));
	}
}
