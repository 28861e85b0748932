package com.meldavo.guoguo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldavo.guoguo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左右滑动的多页控件（SlideShowView、SlideGridView 共用）：ViewPager 显示各页，底部圆点指示当前页
 */
public class SlidePagerView extends FrameLayout {

	protected ViewPager viewPager;
	protected final List<View> pages = new ArrayList<View>();
	private LinearLayout dotLayout;
	/** 圆点的位置（Gravity） */
	private int position = Gravity.CENTER;

	public SlidePagerView(Context context) {
		super(context);
	}

	public SlidePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示各页，每页一个圆点
	 */
	protected void showPages(List<? extends View> views) {
		removeAllViews();
		pages.clear();
		pages.addAll(views);
		dotLayout = new LinearLayout(getContext());
		dotLayout.setGravity(position);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		dotLayout.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.slide_show_dot);
			dot.setPadding(padding / 2, 0, padding / 2, 0);
			dotLayout.addView(dot);
		}
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		addView(viewPager);
		addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		selectDot(0);
	}

	private void selectDot(int current) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setSelected(i == current);
		}
	}

	public void setCurrentItem(int item) {
		if (viewPager != null && item < pages.size()) {
			viewPager.setCurrentItem(item);
		}
	}

	/**
	 * 设置圆点的位置
	 * @param position Gravity 值
	 */
	public void setPosition(int position) {
		this.position = position;
		if (dotLayout != null) {
			dotLayout.setGravity(position);
		}
	}
}
