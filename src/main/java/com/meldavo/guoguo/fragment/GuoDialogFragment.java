package com.meldavo.guoguo.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 弹出框：显示给定的 View，按宽度、对齐方式和横向偏移放置
 */
public class GuoDialogFragment extends DialogFragment {

	private View mContentView;
	private int mOffsetX;

	/**
	 * @param style   DialogFragment 的样式（如 STYLE_NO_TITLE）
	 * @param width   宽度
	 * @param gravity 对齐方式
	 */
	public static GuoDialogFragment newInstance(int style, int width, int gravity) {
		GuoDialogFragment fragment = new GuoDialogFragment();
		Bundle args = new Bundle();
		args.putInt("style", style);
		args.putInt("width", width);
		args.putInt("gravity", gravity);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOffsetX(int offsetX) {
		mOffsetX = offsetX;
	}

	public void setContentView(View view) {
		mContentView = view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(getArguments().getInt("style"), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.width = getArguments().getInt("width");
		lp.gravity = getArguments().getInt("gravity");
		lp.x = mOffsetX;
		getDialog().getWindow().setAttributes(lp);
	}
}
