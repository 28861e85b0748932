/*
 * Replacement for AndBase's com.ab.util.AbImageUtil (AndBase is served by no reachable registry),
 * written from the app's calls: image sizes and proportional scaling.
 */
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbImageUtil {

	/** 图片文件的宽高 {宽, 高} */
	public static float[] getBitmapSize(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		return new float[] { opts.outWidth, opts.outHeight };
	}

	/** 读入图片文件并按比例缩放到宽高之内 */
	public static Bitmap getScaleBitmap(File file, int desiredWidth, int desiredHeight) {
		float[] size = getBitmapSize(file);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (size[0] / (opts.inSampleSize * 2) >= desiredWidth
				&& size[1] / (opts.inSampleSize * 2) >= desiredHeight) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		return bitmap == null ? null : getScaleBitmap(bitmap, desiredWidth, desiredHeight);
	}

	/** 按比例缩放到宽高之内 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {
		float scale = Math.min((float) desiredWidth / bitmap.getWidth(), (float) desiredHeight / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
