/*
 * Plain stand-in for the payment service (支付宝 PayTask), these machines having no billing service:
 * it always answers unpaid (resultStatus 6001, 支付未完成); only a test's own call to setPaid(true)
 * makes it answer paid (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** 支付订单，返回 resultStatus={...};memo={...};result={...} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}

	/** 只供测试调用 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
