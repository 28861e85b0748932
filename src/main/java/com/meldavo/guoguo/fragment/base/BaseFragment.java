package com.meldavo.guoguo.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meldavo.guoguo.ui.happywrite.OrderDetialActivityAndWXPayOrZFBPay;
import com.meldavo.guoguo.view.CustomProgressDialog;
import com.meldavo.guoguo.view.GuoAlertDialog;

/**
 * Fragment 基类：视图创建后初始化控件（initView）和数据（setUpView），进度圈
 */
public abstract class BaseFragment extends Fragment {

	private CustomProgressDialog progressDialog = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 加载数据 */
	protected abstract void setUpView();

	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 未付费课程：提示购买，确定后进入该册（年级 grade、上下册 level）的订单支付页
	 */
	protected void showToPayDialog(final String grade, final String level) {
		final GuoAlertDialog alertDialog = new GuoAlertDialog(getActivity());
		alertDialog.setTitle("友情提示");
		alertDialog.setMessage("该课程需要购买后才能学习，是否购买？");
		alertDialog.setPositiveButton("购买", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent intent = new Intent(getActivity(), OrderDetialActivityAndWXPayOrZFBPay.class);
				intent.putExtra("grade", grade);
				intent.putExtra("level", level);
				startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/* dp转成像素 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
