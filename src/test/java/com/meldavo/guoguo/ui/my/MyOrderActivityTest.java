package com.meldavo.guoguo.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends GuoTestBase {

	@Test
	public void orderListsShowOrdersByState() throws Exception {
		login("u1", "parent");
		answer(R.string.url_order_myorderwork, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"productlist\":["
				+ "{\"orderid\":\"X1\",\"paystate\":\"1\",\"content\":\"习字本一套\",\"number\":\"1\",\"price\":\"20\","
				+ "\"imgurl\":\"a.png\",\"allmoney\":\"25\",\"userinfo\":\"张三 济南\",\"postage\":\"5\"},"
				+ "{\"orderid\":\"X2\",\"paystate\":\"0\",\"logisticsinfo\":\"顺丰 SF1\",\"content\":\"习字本两套\",\"number\":\"2\","
				+ "\"price\":\"20\",\"imgurl\":\"a.png\",\"allmoney\":\"45\",\"userinfo\":\"张三 济南\",\"postage\":\"5\"}]}}");
		answer(R.string.url_order_list_klxz, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"myorder\":["
				+ "{\"orderid\":\"K1\",\"paystate\":\"1\",\"productname\":\"一年级上册\",\"number\":\"1\",\"price\":\"30\","
				+ "\"picurl\":\"b.png\",\"grade\":\"1\",\"level\":\"1\"}]}}");
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();

		final ListView all = list(orders, 0);
		waitFor(() -> all.getAdapter().getCount() == 2);
		View unpaid = all.getAdapter().getView(0, null, all);
		assertEquals("X1", text(unpaid, R.id.order_number_klxz));
		assertEquals("待付款", text(unpaid, R.id.order_status_klxz));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.status_view_klxz).getVisibility());
		View done = all.getAdapter().getView(1, null, all);
		assertEquals("已完成", text(done, R.id.order_status_klxz));
		assertEquals(View.GONE, done.findViewById(R.id.status_view_klxz).getVisibility());
		assertEquals("顺丰 SF1", text(done, R.id.order_logisticsinfo));
		assertTrue(sent(orders.getString(R.string.url_order_myorderwork), "0"));
		assertTrue(sent(orders.getString(R.string.url_order_myorderwork), "1"));

		// 第二个按钮：果果习字的订单
		orders.findViewById(R.id.order_rb2).performClick();
		final ListView course = list(orders, 3);
		waitFor(() -> course.getAdapter().getCount() == 1);
		View row = course.getAdapter().getView(0, null, course);
		assertEquals("一年级上册", text(row, R.id.klxz_info));
		assertEquals("待付款", text(row, R.id.order_status_klxz));
		assertTrue(sent(orders.getString(R.string.url_order_list_klxz), "0"));
		assertTrue(sent(orders.getString(R.string.url_order_myorderwork), "2"));
	}

	private static ListView list(MyOrderActivity orders, int page) {
		Fragment fragment = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.sliding_tab_pager + ":" + page);
		return (ListView) fragment.getView().findViewById(R.id.list_view);
	}

	private boolean sent(String path, String state) {
		for (SchoolServer.Request r : server.requests()) {
			if (r.path.endsWith(path) && state.equals(r.params.get("state")) && "u1".equals(r.params.get("userId"))) {
				return true;
			}
		}
		return false;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
