/*
 * Renders section titles from maps with "title" and "flag" keys. A flag of "class" or "student"
 * decides how the row's spacer view is shown below the title.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

public class ClassGardenTitleListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Held by reference. Each map needs a non-null "flag", and a non-null "title" whenever the
	 * flag matches, since both are compared with equals.
	 */
	private List<Map<String, String>> titles;
	
	public ClassGardenTitleListAdapter(Context context,List<Map<String, String>> titles){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.titles = titles;
	}
	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_garden_list, null, false);
			viewHolder.headIconView = (ImageView)convertView.findViewById(R.id.item_class_garden_list_head_icon);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.item_class_garden_list_title);
			viewHolder.arrowView = (ImageView)convertView.findViewById(R.id.item_class_garden_list_arrow_icon);
			viewHolder.jiangeView = (TextView)convertView.findViewById(R.id.item_class_garden_list_jiange);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = titles.get(position);
		String title = map.get("title");
		String flag = map.get("flag");
		// In the class group, only the "班级荣誉" title sets the spacer visible.
		if(flag.equals("class")){
			if(title.equals("班级风采")){
				
			}else if(title.equals("教师风采")){
				
			}else if(title.equals("班级荣誉")){
				viewHolder.jiangeView.setVisibility(View.VISIBLE);
			}
			viewHolder.titleView.setText(title);
		}else if(flag.equals("student")){
			if(title.equals("学生风采")){
				
			}else if(title.equals("学生荣誉榜")){
				
			}else if(title.equals("习作园地")){
				
			}else if(title.equals("课外活动")){
				
			}else if(title.equals("推荐文章")){
				
			}
			viewHolder.titleView.setText(title);
			// Student rows always hide the spacer, so a recycled class-honor row does not keep its
			// gap.
			viewHolder.jiangeView.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the four child views found at inflation. The icon and arrow are kept here but are not
	 * changed per row.
	 */
	class ViewHolder{
		ImageView headIconView;
		ImageView arrowView;
		TextView titleView;
		TextView jiangeView;
	}
}
