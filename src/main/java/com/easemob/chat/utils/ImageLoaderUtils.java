package com.easemob.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.meldavo.guoguo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal Image Loader 的显示参数
 */
public class ImageLoaderUtils {

	private static DisplayImageOptions.Builder builder(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT);//设置图片缩放方式
	}

	/** 聊天头像：圆角 */
	public static DisplayImageOptions getChatOptions() {
		return builder(R.mipmap.ease_default_avatar).displayer(new RoundedBitmapDisplayer(6)).build();
	}

	/** 图片列表 */
	public static DisplayImageOptions getImageListOptions() {
		return builder(R.mipmap.default_640_480).build();
	}

	/** 听写页面的圆形图片 */
	public static DisplayImageOptions getImageListOptions_listen() {
		return builder(R.mipmap.default_640_480).displayer(new RoundedBitmapDisplayer(360)).build();
	}

	/** 教师、用户头像 */
	public static DisplayImageOptions getTeacherNewListOptions() {
		return builder(R.mipmap.ease_default_avatar).build();
	}

	/** 习字课程图片，defaultImage 为默认图 */
	public static DisplayImageOptions getCalligraphyClassOptions(int defaultImage) {
		return builder(defaultImage).build();
	}

	/**
	 * 图片加载完成后记下图片地址（setTag），同一地址不再重复加载
	 */
	public static ImageLoadingListener getImageSize(Context context, ImageView imageView) {
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				view.setTag(imageUri);
				view.setTag(R.id.id_url, imageUri);
			}
		};
	}
}
