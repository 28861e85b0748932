/*
 * Replacement for AndBase's com.ab.view.wheel.AbWheelView (AndBase is served by no reachable registry),
 * written from the app's calls: a wheel showing its adapter's items around the current one, which
 * dragging up or down changes; a band with lines marks the current item.
 */
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbWheelView extends View {

	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 5;

	private AbWheelAdapter adapter;
	private int currentItem;
	private String label;
	private boolean cyclic;
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint();
	private Drawable centerSelectDrawable;
	private float lastY;
	/** 拖动中不足一项的偏移 */
	private float scrollY;

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
		labelPaint.setTextSize(valuePaint.getTextSize());
	}

	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前项右边的文字, 如 年 月 日 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** 首尾相接 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setValueTextSize(int textSize) {
		valuePaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	public void setValueTextColor(int color) {
		valuePaint.setColor(color);
		invalidate();
	}

	public void setLabelTextSize(int textSize) {
		labelPaint.setTextSize(textSize);
		invalidate();
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	/** 中间选中带的渐变色, null 为无 */
	public void setCenterSelectGradientColors(int[] colors) {
		centerSelectDrawable = colors == null ? null
				: new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		invalidate();
	}

	public void setCenterSelectStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setCenterSelectStrokeWidth(int width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	private int getItemHeight() {
		return (int) (valuePaint.getTextSize() * 2);
	}

	/** 第 index 项在数据源中的位置, 没有时为 -1 */
	private int itemIndex(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (cyclic && count > 0) {
			return (index % count + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int top = (getHeight() - itemHeight) / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, top, getWidth(), top + itemHeight);
			centerSelectDrawable.draw(canvas);
		}
		if (strokePaint.getStrokeWidth() > 0) {
			canvas.drawLine(0, top, getWidth(), top, strokePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, strokePaint);
		}
		float centerX = getWidth() / 2f;
		float offset = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = itemIndex(currentItem + i);
			if (index >= 0) {
				canvas.drawText(adapter.getItem(index), centerX, top + itemHeight * (i + 0.5f) + scrollY + offset, valuePaint);
			}
		}
		if (label != null && itemIndex(currentItem) >= 0) {
			float x = centerX + valuePaint.measureText(adapter.getItem(currentItem)) / 2 + labelPaint.getTextSize() / 4;
			canvas.drawText(label, x, top + itemHeight / 2f + offset, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollY += event.getY() - lastY;
			lastY = event.getY();
			float half = getItemHeight() / 2f;
			while (scrollY > half && itemIndex(currentItem - 1) >= 0) {
				currentItem = itemIndex(currentItem - 1);
				scrollY -= 2 * half;
			}
			while (scrollY < -half && itemIndex(currentItem + 1) >= 0) {
				currentItem = itemIndex(currentItem + 1);
				scrollY += 2 * half;
			}
			scrollY = Math.max(-half, Math.min(half, scrollY));
			break;
		default:
			scrollY = 0;
			break;
		}
		invalidate();
		return true;
	}
}
