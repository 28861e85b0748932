/*
 * Replacement for dalong FancyCoverFlow (com.dalong.francyconverflow): a Gallery whose items other than
 * the selected one, within the action distance of the center, are drawn faded (Gallery's unselected
 * alpha), less saturated, smaller (towards the scale-down gravity) and turned by the max rotation.
 */
package com.dalong.francyconverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

	private float unselectedSaturation = 1;
	private float unselectedScale = 1;
	private float scaleDownGravity = 1;
	private int maxRotation;
	private int actionDistance = Integer.MAX_VALUE;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/** 离中心 actionDistance 以内、未选中的项：-1（左）或 1（右）；其余 0 */
	private int side(View child) {
		int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
		if (child == getSelectedView() || Math.abs(offset) > actionDistance) {
			return 0;
		}
		return offset < 0 ? -1 : 1;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int side = side(child);
		if (side != 0) {
			Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.rotateY(-side * maxRotation);
			camera.getMatrix(matrix);
			matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
			matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
			matrix.postScale(unselectedScale, unselectedScale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
			t.setTransformationType(Transformation.TYPE_BOTH);
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (side(child) == 0 || unselectedSaturation == 1) {
			return super.drawChild(canvas, child, drawingTime);
		}
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(unselectedSaturation);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(null, paint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
