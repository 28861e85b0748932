package com.meldavo.guoguo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形或圆角图片
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	private int type = TYPE_CIRCLE;
	/** 圆角半径（px） */
	private float borderRadius;
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param borderRadius 圆角半径（dp）
	 */
	public void setBorderRadius(int borderRadius) {
		this.borderRadius = borderRadius * getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		if (type == TYPE_ROUND) {
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
		} else {
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		}
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
