package com.meldavo.guoguo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可左右滑动的图片网格：每页一个 GridView（一行或两行，每行3项），底部圆点指示当前页
 */
public class SlideGridView extends FrameLayout {
	/** 每行的项数 */
	private static final int COLUMNS = 3;

	/** 每页的行数 */
	public enum Mode {
		ONELINE, TWOLINE
	}

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<GridView> gridViews = new ArrayList<GridView>();
	private Mode mode = Mode.ONELINE;
	/** 圆点的位置（Gravity） */
	private int position = Gravity.CENTER;
	/** 网格项的类型，见 ClassStyleGridAdapter */
	private int type;
	private SlideGridViewItemClick itemClick;

	public SlideGridView(Context context) {
		super(context);
	}

	public SlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置网格数据，按每页的项数分页
	 */
	public void setImageUrls(List<Map<String, Object>> list) {
		removeAllViews();
		gridViews.clear();
		dotLayout = new LinearLayout(getContext());
		dotLayout.setGravity(position);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		dotLayout.setPadding(padding, padding, padding, padding);
		int pageSize = (mode == Mode.TWOLINE ? 2 : 1) * COLUMNS;
		for (int i = 0; i < list.size(); i += pageSize) {
			GridView gridView = new GridView(getContext());
			gridView.setNumColumns(COLUMNS);
			gridView.setAdapter(new ClassStyleGridAdapter(getContext(), new ArrayList<Map<String, Object>>(
					list.subList(i, Math.min(i + pageSize, list.size()))), type));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (itemClick != null) {
						itemClick.onItemClick(SlideGridView.this, parent, view, index);
					}
				}
			});
			gridViews.add(gridView);

			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.slide_show_dot);
			dot.setPadding(padding / 2, 0, padding / 2, 0);
			dotLayout.addView(dot);
		}
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return gridViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(gridViews.get(position));
				return gridViews.get(position);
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
		if (viewPager != null && item < gridViews.size()) {
			viewPager.setCurrentItem(item);
		}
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

	/** 每页一行或两行，在 setImageUrls 之前设置 */
	public void setLineMode(Mode mode) {
		this.mode = mode;
	}

	/** 网格项的类型，在 setImageUrls 之前设置 */
	public void setType(int type) {
		this.type = type;
	}

	public void setSlideGridViewItemClick(SlideGridViewItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** 网格项点击 */
	public interface SlideGridViewItemClick {
		void onItemClick(SlideGridView gridView, AdapterView<?> adapterView, View view, int position);
	}
}
