package com.meldavo.guoguo.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends GuoTestBase {

	@Test
	public void sendFeedback() throws Exception {
		answer(R.string.url_feedback_info, "{\"code\":\"0000\",\"msg\":\"感谢您的反馈\"}");
		final FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedBack.findViewById(R.id.feed_back_edt)).setText(" 希望增加作业提醒 ");
		feedBack.findViewById(R.id.submit_btn).performClick();
		waitFor(feedBack::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加作业提醒", server.last(feedBack.getString(R.string.url_feedback_info)).params.get("newsContent"));
		assertEquals("Android", server.last(feedBack.getString(R.string.url_feedback_info)).params.get("newsClient"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedBack.findViewById(R.id.feed_back_edt)).setText("   ");
		feedBack.findViewById(R.id.submit_btn).performClick();
		assertEquals("反馈信息为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		assertTrue(server.requests().isEmpty());
	}
}
