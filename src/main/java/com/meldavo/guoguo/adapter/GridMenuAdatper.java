package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;

/**
 * 菜单宫格适配器：图标和名称，名称数组改动后 notifyDataSetChanged 即显示
 */
public class GridMenuAdatper extends BaseAdapter {
	private Context context;
	private int[] imgs;
	private String[] names;

	public GridMenuAdatper(Context context, int[] imgs, String[] names) {
		this.context = context;
		this.imgs = imgs;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.menu_iamge)).setImageResource(imgs[position]);
		((TextView) convertView.findViewById(R.id.menu_name)).setText(names[position]);
		return convertView;
	}
}
