/*
 * Replacement for AndBase's com.ab.view.pullview.AbPullToRefreshView (AndBase is served by no reachable
 * registry), written from the app's calls: a layout around a list; pulling down at its top asks the
 * header listener to refresh, pulling up at its end asks the footer listener to load more, once until
 * the matching finish call.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;
	private boolean loadMoreEnable = true;
	/** 正在刷新或加载 */
	private boolean loading;
	private float downY;
	private final int touchSlop;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		onFooterLoadListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public void onHeaderRefreshFinish() {
		loading = false;
	}

	public void onFooterLoadFinish() {
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !loading && getChildCount() > 0) {
			float dy = ev.getY() - downY;
			View content = getChildAt(0);
			if (dy > touchSlop && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
				loading = true;
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy < -touchSlop && loadMoreEnable && onFooterLoadListener != null
					&& !content.canScrollVertically(1)) {
				loading = true;
				onFooterLoadListener.onFooterLoad(this);
			}
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
