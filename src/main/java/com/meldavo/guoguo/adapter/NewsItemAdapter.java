package com.meldavo.guoguo.adapter;

import android.app.Activity;

import com.meldavo.guoguo.R;

import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表：标题和日期
 */
public class NewsItemAdapter extends CommonAdapter<HashMap<String, String>> {

	public NewsItemAdapter(Activity activity, List<HashMap<String, String>> list) {
		super(activity, list, R.layout.school_notice_list_item);
	}

	@Override
	public void convert(ViewHolder holder, HashMap<String, String> item) {
		holder.setText(R.id.title, item.get("title"));
		holder.setText(R.id.date, item.get("date"));
	}
}
