package com.meldavo.guoguo.ui.happywrite;

import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;

/**
 * 果果习字课程订单支付：某年级上册或下册
 */
public class OrderDetialActivityAndWXPayOrZFBPay extends GuoGuoPayActivity {

	@Override
	protected String getOrderInfo() {
		String level = "1".equals(getIntent().getStringExtra("level")) ? "上册" : "下册";
		return "果果习字：" + getIntent().getStringExtra("grade") + "年级" + level;
	}
}
