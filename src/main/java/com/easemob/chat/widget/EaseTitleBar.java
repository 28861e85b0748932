package com.easemob.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;

/**
 * 标题栏：左侧按钮、标题、右侧按钮
 */
public class EaseTitleBar extends RelativeLayout {

	private final RelativeLayout leftLayout;
	private final ImageView leftImage;
	private final RelativeLayout rightLayout;
	private final ImageView rightImage;
	private final TextView titleView;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		RelativeLayout root = new RelativeLayout(context);
		root.setId(R.id.include_widget_title_bar_root);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		leftLayout = new RelativeLayout(context);
		leftLayout.setId(R.id.include_widget_title_bar_left_layout);
		leftImage = new ImageView(context);
		leftLayout.addView(leftImage);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		root.addView(leftLayout, lp);

		titleView = new TextView(context);
		titleView.setId(R.id.include_widget_title_bar_title);
		titleView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		root.addView(titleView, lp);

		rightLayout = new RelativeLayout(context);
		rightImage = new ImageView(context);
		rightLayout.addView(rightImage);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		root.addView(rightLayout, lp);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	public void setLeftLayoutClickListener(View.OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(View.OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}
}
