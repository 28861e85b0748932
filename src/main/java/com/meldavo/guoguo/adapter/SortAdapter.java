package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.SortModel;

import java.util.List;

/**
 * 按拼音首字母分组的列表（城市、联系人）：每组第一项显示首字母
 */
public class SortAdapter extends CommonAdapter<SortModel> {

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, list, R.layout.sort_list_item);
	}

	/**
	 * 更新列表（搜索结果）
	 */
	public void updateListView(List<SortModel> list) {
		this.mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, SortModel sortModel) {
		int position = holder.getmPostion();
		TextView catalog = holder.getView(R.id.catalog);
		// 该组的第一项显示首字母
		if (position == getPositionForSection(sortModel.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(sortModel.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		holder.setText(R.id.name, sortModel.getName());
		TextView phone = holder.getView(R.id.phone);
		phone.setVisibility(TextUtils.isEmpty(sortModel.getPhone()) ? View.GONE : View.VISIBLE);
		phone.setText(sortModel.getPhone());
	}

	/**
	 * 首字母第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < getCount(); i++) {
			if (mDatas.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
