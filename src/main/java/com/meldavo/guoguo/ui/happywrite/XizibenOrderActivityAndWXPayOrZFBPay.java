package com.meldavo.guoguo.ui.happywrite;

import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习字本订单支付：订单号、内容、数量、合计、收货信息
 */
public class XizibenOrderActivityAndWXPayOrZFBPay extends GuoGuoPayActivity {

	@Override
	protected String getOrderInfo() {
		try {
			JSONObject info = new JSONObject(getIntent().getStringExtra("info"));
			return "订单号：" + info.optString("orderid") + "\n" + info.optString("content") + " ×"
					+ info.optString("number") + "\n合计：￥" + info.optString("allmoney") + "\n"
					+ info.optString("userinfo");
		} catch (JSONException e) {
			return "";
		}
	}
}
