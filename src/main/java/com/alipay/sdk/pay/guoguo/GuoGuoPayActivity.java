package com.alipay.sdk.pay.guoguo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;

/**
 * 订单支付：显示订单，用支付宝支付；支付成功后通知订单状态已变
 */
public class GuoGuoPayActivity extends GuoBaseActivity implements View.OnClickListener {

	private Button backBtn;
	private Button okBtn;
	private TextView titleView;
	private TextView orderView;
	private TextView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		okBtn = (Button) findViewById(R.id.okBtn);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		orderView = (TextView) findViewById(R.id.order_info);
		stateView = (TextView) findViewById(R.id.pay_state);
		titleView.setText("订单支付");
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderView.setText(getOrderInfo());
	}

	/** 订单内容：显示出来，也交给支付 */
	protected String getOrderInfo() {
		return "订单号：" + getIntent().getStringExtra("orderNumber");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.okBtn:
			pay(orderView.getText().toString());
			break;
		default:
			break;
		}
	}

	/** 支付要在子线程中调用 */
	private void pay(final String orderInfo) {
		okBtn.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(GuoGuoPayActivity.this).pay(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(result);
					}
				});
			}
		}).start();
	}

	private void showResult(String result) {
		okBtn.setEnabled(true);
		if (result.contains("resultStatus={9000}")) {
			stateView.setText("支付成功");
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constant.ACTION_UPDATE_ORDER_PAY_STATE));
			finish();
		} else {
			stateView.setText("未支付");
			ToastUtils.showMessage("支付未完成");
		}
	}
}
