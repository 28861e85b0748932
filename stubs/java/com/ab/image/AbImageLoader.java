/*
 * Replacement for AndBase's com.ab.image.AbImageLoader (AndBase is served by no reachable registry),
 * written from the app's calls: shows a network image in an ImageView through Universal Image Loader,
 * with the error image the caller set.
 */
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AbImageLoader {

	private int errorImage;

	private AbImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static AbImageLoader getInstance(Context context) {
		return new AbImageLoader(context);
	}

	/** 加载失败时显示的图片 */
	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void display(ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(errorImage)
				.showImageForEmptyUri(errorImage).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
