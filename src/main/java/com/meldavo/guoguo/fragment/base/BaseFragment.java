package com.meldavo.guoguo.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldavo.guoguo.view.CustomProgressDialog;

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

	/* dp转成像素 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
