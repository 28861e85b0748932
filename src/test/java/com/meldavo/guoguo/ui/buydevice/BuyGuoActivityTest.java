package com.meldavo.guoguo.ui.buydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyGuoActivityTest extends GuoTestBase {

	/** 省市区选择页当前显示的列表 */
	private static ListView shownList(ProvinceChoiceActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible() && fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.city_list);
			}
		}
		return null;
	}

	/** 点当前列表中名为 name 的一行 */
	private void choose(ProvinceChoiceActivity activity, String name) throws Exception {
		waitFor(() -> shownList(activity) != null && shownList(activity).getChildCount() > 0
				&& name.equals(((TextView) shownList(activity).getChildAt(0).findViewById(R.id.cityName)).getText().toString()));
		ListView list = shownList(activity);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void orderIsPlacedWithTheChosenRegion() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_search, "{\"result\":\"success\",\"msg\":\"\",\"eiName\":\"果果设备\",\"eiPrice\":\"199\","
				+ "\"imageList\":[\"p1.jpg\"],\"eiTypeList\":[{\"label\":\"标准版\",\"value\":\"t1\"}],"
				+ "\"eiColList\":[{\"label\":\"粉色\",\"value\":\"c1\"}],"
				+ "\"propertyList\":[{\"eiTinct\":\"c1\",\"eiType\":\"t1\",\"eiPicurl\":\"p1.jpg\",\"inventory\":\"5\"}]}");
		answer(R.string.url_get_eofreight, "{\"result\":\"success\",\"eoFreight\":\"10\"}");
		answer(R.string.url_order_add, "{\"result\":\"success\",\"msg\":\"\",\"eoNo\":\"NO1\"}");

		// 商品页：选型号、颜色、数量，立即购买
		BuyGuoActivity buy = Robolectric.buildActivity(BuyGuoActivity.class).setup().get();
		final RadioGroup colors = (RadioGroup) buy.findViewById(R.id.device_color_choice);
		waitFor(() -> colors.getChildCount() == 1);
		((RadioGroup) buy.findViewById(R.id.device_category_choice)).getChildAt(0).performClick();
		colors.getChildAt(0).performClick();
		assertEquals("5", ((TextView) buy.findViewById(R.id.stock_num)).getText().toString());
		buy.findViewById(R.id.device_inc).performClick();
		buy.findViewById(R.id.okBtn).performClick();

		// 订单页：选省市区
		Intent toOrder = shadowOf(buy).getNextStartedActivity();
		OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, toOrder).setup().get();
		order.findViewById(R.id.positionChoice).performClick();
		Intent toRegion = shadowOf(order).getNextStartedActivity();
		ProvinceChoiceActivity region = Robolectric.buildActivity(ProvinceChoiceActivity.class, toRegion).setup().get();
		choose(region, "山东省");
		choose(region, "济南市");
		choose(region, "历下区");
		assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
		shadowOf(order).receiveResult(toRegion, Activity.RESULT_OK, shadowOf(region).getResultIntent());

		final TextView carriage = (TextView) order.findViewById(R.id.device_carriage);
		waitFor(() -> "￥10".equals(carriage.getText().toString()));
		assertEquals("山东省济南市历下区", ((TextView) order.findViewById(R.id.positionChoice)).getText().toString());
		assertEquals("370000", server.last(order.getString(R.string.url_get_eofreight)).params.get("craPro"));

		// 填收货人，提交订单，转到支付
		((EditText) order.findViewById(R.id.order_personName)).setText("张三");
		((EditText) order.findViewById(R.id.order_phoneNumber)).setText("13800000000");
		((EditText) order.findViewById(R.id.order_address)).setText("经十路1号");
		order.findViewById(R.id.okBtn).performClick();

		waitFor(() -> server.last(order.getString(R.string.url_order_add)) != null);
		Map<String, String> sent = server.last(order.getString(R.string.url_order_add)).params;
		assertEquals("370000", sent.get("craPro"));
		assertEquals("370100", sent.get("craCity"));
		assertEquals("370102", sent.get("craArea"));
		assertEquals("t1", sent.get("eiType"));
		assertEquals("c1", sent.get("eiTinct"));
		assertEquals("1", sent.get("eoTotalnum"));
		assertEquals("10", sent.get("eoFreight"));
		assertEquals(209f, Float.parseFloat(sent.get("eoAmount")), 0.001f);
		assertEquals("张三", sent.get("craPerson"));
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(order).getNextStartedActivity();
		assertEquals(GuoGuoPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals("NO1", toPay.getStringExtra("orderNumber"));
	}

	@Test
	public void pairWithoutStockEntryCannotBeOrdered() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_search, "{\"result\":\"success\",\"msg\":\"\",\"eiName\":\"果果设备\",\"eiPrice\":\"199\","
				+ "\"imageList\":[\"p1.jpg\"],\"eiTypeList\":[{\"label\":\"标准版\",\"value\":\"t1\"}],"
				+ "\"eiColList\":[{\"label\":\"粉色\",\"value\":\"c1\"},{\"label\":\"蓝色\",\"value\":\"c2\"}],"
				+ "\"propertyList\":[{\"eiTinct\":\"c1\",\"eiType\":\"t1\",\"eiPicurl\":\"p1.jpg\",\"inventory\":\"5\"}]}");
		BuyGuoActivity buy = Robolectric.buildActivity(BuyGuoActivity.class).setup().get();
		final RadioGroup colors = (RadioGroup) buy.findViewById(R.id.device_color_choice);
		waitFor(() -> colors.getChildCount() == 2);
		((RadioGroup) buy.findViewById(R.id.device_category_choice)).getChildAt(0).performClick();
		colors.getChildAt(0).performClick();
		assertEquals("5", ((TextView) buy.findViewById(R.id.stock_num)).getText().toString());

		// 换成没有库存记录的颜色：库存不再显示，不能下单
		colors.getChildAt(1).performClick();
		assertEquals("", ((TextView) buy.findViewById(R.id.stock_num)).getText().toString());
		buy.findViewById(R.id.device_inc).performClick();
		buy.findViewById(R.id.okBtn).performClick();
		assertNull(shadowOf(buy).getNextStartedActivity());
	}
}
