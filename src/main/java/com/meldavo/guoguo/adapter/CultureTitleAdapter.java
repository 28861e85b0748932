package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 文化库目录 适配器
 */
public class CultureTitleAdapter extends CommonAdapter<Map<String, Object>> {

	public CultureTitleAdapter(Context context, List<Map<String, Object>> datas) {
		super(context, datas, R.layout.culture_title_item);
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		helper.setText(R.id.title, item.get("name").toString());
	}
}
