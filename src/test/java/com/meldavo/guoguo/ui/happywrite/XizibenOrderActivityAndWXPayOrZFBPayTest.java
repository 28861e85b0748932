package com.meldavo.guoguo.ui.happywrite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XizibenOrderActivityAndWXPayOrZFBPayTest extends GuoTestBase {

	@Test
	public void workbookOrderIsShownFromItsInfo() {
		String info = "{\"orderid\":\"X1\",\"allmoney\":\"36\",\"content\":\"一年级习字本\",\"number\":\"2\",\"userinfo\":\"张三 13800000000\"}";
		XizibenOrderActivityAndWXPayOrZFBPay activity = Robolectric.buildActivity(XizibenOrderActivityAndWXPayOrZFBPay.class,
				new Intent().putExtra("info", info)).setup().get();

		assertEquals("订单号：X1\n一年级习字本 ×2\n合计：￥36\n张三 13800000000",
				((TextView) activity.findViewById(R.id.order_info)).getText().toString());
	}
}
