package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 文章列表：标题和发布时间
 */
public class CampusList1Adapter extends CommonAdapter<Map<String, Object>> {

	public CampusList1Adapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.school_notice_list_item);
	}

	@Override
	public void convert(ViewHolder holder, Map<String, Object> item) {
		holder.setText(R.id.title, String.valueOf(item.get("title")));
		holder.setText(R.id.date, String.valueOf(item.get("deployTime")));
	}
}
