/*
 * Shows class notices from maps with "title", "deployTimeStr" and "status" keys. Each title is
 * split so its first four characters appear in an orange label ahead of the rest. Rows with status
 * "1" also show a new-notice badge.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

public class ClassNoticeListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, Object>> list;
	public ClassNoticeListAdapter(Context context,
			List<Map<String, Object>> list){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if(convertView == null) { 
			convertView=inflater.inflate(R.layout.item_class_garden_class_notice_list2,null,false); 
			holder = new ViewHolder();
			holder.headImg = (ImageView)convertView.findViewById(R.id.item_class_garden_class_notice_list_img);
			holder.zuoyeTv = (TextView)convertView.findViewById(R.id.item_class_garden_class_notice_list_zuoye);
			holder.titleTv = (TextView)convertView.findViewById(R.id.item_class_garden_class_notice_list_title);
			holder.dateTv = (TextView)convertView.findViewById(R.id.item_class_garden_class_notice_list_date);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder)convertView.getTag(); 
		} 
		if(list != null){
			Map<String, Object> map = list.get(position);
			// A missing title becomes the text "null" through String.valueOf, which then splits
			// into "null" and an empty string.
			String title = String.valueOf(map.get("title"));
			// Math.min keeps substring in range for short titles: "ABCDEFG" splits into "ABCD" and
			// "EFG", while "AB" gives "AB" and an empty remainder.
			String zuoye = title.substring(0, Math.min(4, title.length()));
			String title1 = title.substring(Math.min(4, title.length()));
			String date = String.valueOf(map.get("deployTimeStr"));
			String status = String.valueOf(map.get("status"));
			
			holder.zuoyeTv.setText(zuoye);
			holder.zuoyeTv.setTextColor(Color.parseColor("#ff7f00"));
			// The badge is hidden explicitly for every other status, so a recycled row that once
			// showed it does not keep it.
			if(status.equals("1")){
				holder.headImg.setImageResource(R.mipmap.ic_class_notice_new);
				holder.headImg.setVisibility(View.VISIBLE);
			}else{
				holder.headImg.setVisibility(View.GONE);
			}
			holder.titleTv.setText(title1 != null ? title1 : "");
			holder.dateTv.setText(date != null ? date : "");
		}
		return convertView;
	}
	/**
	 * Static holder for the badge, label, title and date views found once at inflation.
	 */
	static class ViewHolder{
		ImageView headImg;
		TextView zuoyeTv;
		TextView titleTv;
		TextView dateTv;
	}
}
