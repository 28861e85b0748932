package com.meldavo.guoguo.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：路径、压缩、旋转
 */
public class PictureUtils {

	/**
	 * Uri转成文件路径
	 */
	public static String getPathByUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按照片的拍摄方向把图片转正，写回原文件
	 */
	public static void setNoramlDigree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degree == 0) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			compressBmpToFile(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), new File(path));
		} catch (Exception e) {
			LogUtils.e("setNoramlDigree:" + e.getMessage());
		}
	}

	/**
	 * 按480x800缩小采样读取图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= 800 || options.outWidth / (inSampleSize * 2) >= 480) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static Bitmap getbitmapFromFile(File file) {
		return getSmallBitmap(file.getPath());
	}

	/**
	 * 压缩图片（JPEG，不超过100KB）并写入文件
	 */
	public static File compressBmpToFile(Bitmap bmp, File file) {
		try {
			file.getParentFile().mkdirs();
			int quality = 90;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.size() / 1024 > 100 && quality > 10) {
				baos.reset();
				quality -= 10;
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (Exception e) {
			LogUtils.e("compressBmpToFile:" + e.getMessage());
		}
		return file;
	}
}
