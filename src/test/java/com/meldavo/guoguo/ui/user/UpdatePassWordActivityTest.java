package com.meldavo.guoguo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.my.MyInfoActivity;
import com.meldavo.guoguo.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdatePassWordActivityTest extends GuoTestBase {

	@Test
	public void passwordIsChangedFromMyInfo() throws Exception {
		login("7401", "parent");
		server.put("/rest/mobileklxz/updatepas", "{\"code\":\"200\",\"msg\":\"密码修改成功\"}");
		MyInfoActivity myInfo = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		myInfo.modifyPassword(null);
		UpdatePassWordActivity activity = Robolectric.buildActivity(UpdatePassWordActivity.class,
				shadowOf(myInfo).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.login_password_edt_old)).setText("123456");
		((EditText) activity.findViewById(R.id.login_password_edt_new)).setText("abcdef");
		((EditText) activity.findViewById(R.id.login_password_edt_new_conform)).setText("abcdef");
		activity.findViewById(R.id.update_btn).performClick();

		waitFor(activity::isFinishing);
		assertTrue(ShadowToast.showedToast("密码修改成功"));
		Map<String, String> sent = server.last("/rest/mobileklxz/updatepas").params;
		assertEquals("7401", sent.get("userId"));
		assertEquals(MD5Util.getMD5("123456"), sent.get("oldpas"));
		assertEquals(MD5Util.getMD5("abcdef"), sent.get("newpas"));
	}
}
