package com.meldavo.guoguo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可左右滑动的图片网格：每页一个 GridView（一行或两行，每行3项），底部圆点指示当前页
 */
public class SlideGridView extends SlidePagerView {
	/** 每行的项数 */
	private static final int COLUMNS = 3;

	/** 每页的行数 */
	public enum Mode {
		ONELINE, TWOLINE
	}

	private Mode mode = Mode.ONELINE;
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
		List<GridView> gridViews = new ArrayList<GridView>();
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
		}
		showPages(gridViews);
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
