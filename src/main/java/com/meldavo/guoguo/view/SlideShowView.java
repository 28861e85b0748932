package com.meldavo.guoguo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldavo.guoguo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件：ViewPager 显示网络图片，底部圆点指示当前页，可自动播放
 */
public class SlideShowView extends FrameLayout {
	/** 自动播放间隔 */
	private static final int PLAY_TIME = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/** 圆点的位置（Gravity） */
	private int position = Gravity.CENTER;
	private SlideShowItemClick itemClick;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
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
		removeAllViews();
		imageViews.clear();
		dotLayout = new LinearLayout(getContext());
		dotLayout.setGravity(position);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		dotLayout.setPadding(padding, padding, padding, padding);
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

			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.slide_show_dot);
			dot.setPadding(padding / 2, 0, padding / 2, 0);
			dotLayout.addView(dot);
		}
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		addView(viewPager);
		addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		selectDot(0);
	}

	private void selectDot(int current) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setSelected(i == current);
		}
	}

	public void setCurrentItem(int item) {
		if (viewPager != null && item < imageViews.size()) {
			viewPager.setCurrentItem(item);
		}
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

	/**
	 * 设置圆点的位置
	 * @param position Gravity 值
	 */
	public void setPosition(int position) {
		this.position = position;
		if (dotLayout != null) {
			dotLayout.setGravity(position);
		}
	}

	public void setOnItemClick(SlideShowItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** 图片点击 */
	public interface SlideShowItemClick {
		void onImageClick(int postion, View imageView);
	}
}
