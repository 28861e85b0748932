package com.meldavo.guoguo.ui.my;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends GuoTestBase {

	@Test
	public void parentEditsHisInfo() throws Exception {
		login("7201", "parent");
		answer(R.string.url_get_userInfo, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"cardno\":\"\",\"photo\":\"p.png\","
				+ "\"email\":\"\",\"mobile\":\"13800000005\",\"rolecode\":\"parent\",\"realname\":\"王芳\",\"nickname\":\"小明妈妈\","
				+ "\"sex\":\"f\",\"loginname\":\"13800000005\",\"familyphone\":\"\",\"familyaddress\":\"\"}}");
		answer(R.string.url_update_userInfo, "{\"code\":\"0000\",\"msg\":\"修改成功\",\"photo\":\"\"}");
		MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		EditText nick = (EditText) activity.findViewById(R.id.nick_name);
		waitFor(() -> nick.length() > 0);
		assertEquals("小明妈妈", nick.getText().toString());

		nick.setText("明明妈妈");
		activity.findViewById(R.id.btn_save).performClick();

		waitFor(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.last(activity.getString(R.string.url_update_userInfo)).params;
		assertEquals("7201", sent.get("userid"));
		assertEquals("明明妈妈", sent.get("nickName"));
		assertEquals("王芳", sent.get("realname"));
		assertEquals("f", sent.get("sex"));
		User user = (User) PreferencesUtils.getObject(GGApplication.applicationContext, "user");
		assertEquals("明明妈妈", user.getNickname());
	}
}
