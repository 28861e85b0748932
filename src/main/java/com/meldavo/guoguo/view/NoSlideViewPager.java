package com.meldavo.guoguo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能滑动翻页的 ViewPager，只通过 setCurrentItem 切换
 */
public class NoSlideViewPager extends BaseViewPager {

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isCanScroll) {
		setScrollable(isCanScroll);
	}
}
