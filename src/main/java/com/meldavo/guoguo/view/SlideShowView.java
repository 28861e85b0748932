package com.meldavo.guoguo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件：ViewPager 显示网络图片，底部圆点指示当前页，可自动播放
 */
public class SlideShowView extends SlidePagerView {
	/** 自动播放间隔 */
	private static final int PLAY_TIME = 4000;

	private SlideShowItemClick itemClick;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
			}
			postDelayed(this, PLAY_TIME);
		}
	};

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置轮播图片，每张图片的 tag 为其地址
	 */
	public void setImageUrls(List<String> imageUrls) {
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrls.size(); i++) {
			final int index = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(imageUrls.get(i));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClick != null) {
						itemClick.onImageClick(index, v);
					}
				}
			});
			ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView);
			imageViews.add(imageView);
		}
		showPages(imageViews);
	}

	/** 开始自动播放 */
	public void startPlay() {
		stopPlay();
		postDelayed(playTask, PLAY_TIME);
	}

	/** 停止自动播放 */
	public void stopPlay() {
		removeCallbacks(playTask);
	}

	public void setOnItemClick(SlideShowItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** 图片点击 */
	public interface SlideShowItemClick {
		void onImageClick(int postion, View imageView);
	}
}
