package com.alipay.sdk.pay.guoguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuoGuoPayActivityTest extends GuoTestBase {

	private final List<Intent> payStateChanges = new ArrayList<Intent>();
	private GuoGuoPayActivity activity;

	@Before
	public void openOrder() {
		activity = Robolectric.buildActivity(GuoGuoPayActivity.class,
				new Intent().putExtra("orderNumber", "NO1")).setup().get();
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				payStateChanges.add(intent);
			}
		}, new IntentFilter(Constant.ACTION_UPDATE_ORDER_PAY_STATE));
	}

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void unpaidOrderStaysUnpaid() throws Exception {
		assertEquals("订单号：NO1", ((TextView) activity.findViewById(R.id.order_info)).getText().toString());
		final TextView state = (TextView) activity.findViewById(R.id.pay_state);
		state.setText("");
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(() -> "未支付".equals(state.getText().toString()));
		assertFalse(activity.isFinishing());
		assertTrue(payStateChanges.isEmpty());
	}

	@Test
	public void paidOrderTellsItsNewState() throws Exception {
		PayTask.setPaid(true);
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		assertEquals("支付成功", ((TextView) activity.findViewById(R.id.pay_state)).getText().toString());
		assertEquals(1, payStateChanges.size());
	}
}
