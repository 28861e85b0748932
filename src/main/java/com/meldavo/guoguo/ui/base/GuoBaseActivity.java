package com.meldavo.guoguo.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ab.http.AbHttpUtil;
import com.meldavo.guoguo.utils.Constant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 果果页面基类：网络请求、初始化控件和数据、图片选择裁剪保存
 */
public abstract class GuoBaseActivity extends BaseActivity {

	protected AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/**
	 * 保存图片到本地
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(Constant.IMAGE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();// 创建目录
		}
		File myCaptureFile = new File(Constant.IMAGE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * 裁剪图片
	 */
	public void clipPhoto(Uri uri, int result) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, result);
	}

	/**
	 * 从相册选择图片
	 */
	public static void getImageFromPhoto(Context context, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
