/*
 * Shows the teacher's classes, each with its class name and a coloured status label, and reports a
 * view type for each row derived from the same map fields.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 我的班级（老师）列表适配器
 */
public class TeacherClassAdapter extends CommonAdapter<Map<String,Object>> {

	/**
	 * This is the same list handed to the base class, kept so that getItemViewType can read rows
	 * by position.
	 */
	private List<Map<String, Object>> itemList;

	public TeacherClassAdapter(Context context, List<Map<String,Object>> itemList) {
		super(context, itemList, R.layout.my_class_item);
		this.itemList = itemList;
	}
	@Override
	public void convert(ViewHolder holder, Map<String, Object> map) {
		holder.setText(R.id.my_class,map.get("name").toString());
		String statusText = "";
		TextView statusTxt = holder.getView(R.id.class_status);
		// When status is null the label stays empty, even for a row whose type is "1".
		if(map.get("status") != null){
			// Type "1" takes precedence over status and reads 已创建 in orange. Otherwise status "1"
			// gives 已加入 in orange, "3" gives 被驳回 in grey, and any other value gives 审核中 in green.
			if("1".equals(map.get("type").toString())){
				statusText = "已创建";
				statusTxt.setTextColor(Color.rgb(255, 102, 0));
			}else if("1".equals(map.get("status").toString())){
				statusText = "已加入";
				statusTxt.setTextColor(Color.rgb(255, 102, 0));
			}else if("3".equals(map.get("status").toString())){
				statusText = "被驳回";
				statusTxt.setTextColor(Color.rgb(136, 136, 136));
			}else{
				statusText = "审核中";
				statusTxt.setTextColor(Color.rgb(19, 136, 27));
			}
		}
		statusTxt.setText(statusText);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	/**
	 * View types 0 to 3 use the same fields but follow different rules. Type "1" or a null status
	 * both give 0, and so does a status outside "1" to "3". A status of "5" therefore shares type
	 * 0 with created classes while its label reads 审核中.
	 */
	@Override
	public int getItemViewType(int position) {
		//判断内容的状态  0 为创建，1为已加入，2为审核中，3为被驳回
		if("1".equals(itemList.get(position).get("type").toString())){
			return 0;
		}else if(itemList.get(position).get("status") == null){
			return 0;
		}else if("1".equals(itemList.get(position).get("status").toString())){
			return 1;
		}else if("2".equals(itemList.get(position).get("status").toString())){
			return 2;
		}else if("3".equals(itemList.get(position).get("status").toString())){
			return 3;
		}
		return 0;
	}
}
