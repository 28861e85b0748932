package com.meldavo.guoguo.ui.happywrite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BuyXizibenActivityTest extends GuoTestBase {

	@Test
	public void buyingAWorkbookPlacesItsOrder() throws Exception {
		login("u1", "parent");
		answer(R.string.url_klxz_workbookpic, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"price\":\"5\",\"number\":\"3\",\"postage\":\"8\",\"workbooklist\":["
				+ "{\"name\":\"一年级上册\",\"gradelevel\":\"11\",\"num\":0,\"imgurl\":\"a.png\"},"
				+ "{\"name\":\"一年级下册\",\"gradelevel\":\"12\",\"num\":0,\"imgurl\":\"b.png\"}]}}");
		answer(R.string.url_klxz_submitorder, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"orderno\":\"X1\",\"price\":\"13.0\"}}");
		XizibenListActivity list = Robolectric.buildActivity(XizibenListActivity.class).setup().get();
		ListView books = (ListView) list.findViewById(R.id.xiZiBenlistView);
		// 两种习字本和页脚
		waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 3);
		books.getAdapter().getView(1, null, books).findViewById(R.id.bt_xiziben_add).performClick();
		assertEquals("共: 1 本  邮费:8 元 \n合计: ￥ 13.0", ((TextView) list.findViewById(R.id.priceSum)).getText().toString());
		list.findViewById(R.id.commit_order).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(BuyXizibenActivity.class.getName(), intent.getComponent().getClassName());

		BuyXizibenActivity buy = Robolectric.buildActivity(BuyXizibenActivity.class, intent).setup().get();
		((EditText) buy.findViewById(R.id.order_personName)).setText("张三");
		((EditText) buy.findViewById(R.id.order_phoneNumber)).setText("13800000000");
		((EditText) buy.findViewById(R.id.order_address)).setText("文化路1号");
		// 地区列表从地区库读出后，选第一项：山东省济南市历下区
		waitFor(() -> regionsRead(buy));
		buy.findViewById(R.id.positionChoice).performClick();
		click(ShadowDialog.getLatestDialog(), "确定");
		assertEquals("山东省济南市历下区", ((Button) buy.findViewById(R.id.positionChoice)).getText().toString());
		buy.findViewById(R.id.okBtn).performClick();
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);

		SchoolServer.Request order = server.last("/klxz_submitorder");
		assertEquals("u1", order.params.get("userId"));
		assertEquals("12:1", order.params.get("content"));
		assertEquals("张三", order.params.get("username"));
		assertEquals("济南市", order.params.get("city"));
		assertEquals("历下区", order.params.get("district"));
		assertEquals("5.0", order.params.get("price"));
		assertEquals("8.0", order.params.get("postage"));
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(XizibenOrderActivityAndWXPayOrZFBPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("X1", new org.json.JSONObject(pay.getStringExtra("info")).getString("orderno"));
	}

	/** BuyXizibenActivity 在后台线程里读地区库 */
	private static boolean regionsRead(BuyXizibenActivity activity) {
		try {
			Field field = BuyXizibenActivity.class.getDeclaredField("cityListLoaded");
			field.setAccessible(true);
			return (Boolean) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void click(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		button.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
