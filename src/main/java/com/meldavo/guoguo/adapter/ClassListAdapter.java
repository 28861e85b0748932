/*
 * Lists class names, reading the "name" value of each map into a single text view per row;
 * recycled rows reuse their holder.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument and held by reference. getCount calls size on it, so it
	 * must not be null.
	 */
	private ArrayList<HashMap<String, Object>> classList = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;
	private Context context;
	
	public ClassListAdapter(Context context, ArrayList<HashMap<String, Object>> classList){
		this.classList = classList;
		this.context = context;
		this.inflater = LayoutInflater.from(context); 
	}
	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.item_class_garden_class_list, null, false);
			holder = new ViewHolder(); 
			holder.nameTv = (TextView)convertView.findViewById(R.id.item_class_garden_class_list_classname);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder)convertView.getTag(); 
		} 
		// Skips binding when the list is empty. A map without a "name" key shows the text "null"
		// through String.valueOf.
		if(classList != null && classList.size() > 0){
			String name = String.valueOf(classList.get(position).get("name"));
			holder.nameTv.setText(name != null ? name : "");
		}
		return convertView;
	}
	/**
	 * Static, so it holds no reference to the adapter; it keeps the name view found at inflation.
	 */
	static class ViewHolder{ 
		@ViewInject(R.id.item_class_garden_class_list_classname)
		TextView nameTv;
	}
}
