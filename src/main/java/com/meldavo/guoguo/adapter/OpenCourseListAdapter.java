/*
 * Lists open courses in item_open_course_list rows, each showing the course name and an icon
 * chosen from its code. getView inflates a row only when none can be recycled and keeps the
 * looked-up views in a ViewHolder tag. Each of the four known codes, "001" to "004", maps to one
 * mipmap icon.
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
import com.meldavo.guoguo.model.CourseModel2;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with its argument, which it keeps by reference.
	 */
	private List<CourseModel2> courses = new ArrayList<CourseModel2>();

	public OpenCourseListAdapter(Context context, List<CourseModel2> courses) {
		super();
		this.courses = courses;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_open_course_list, null, false);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_open_course_list_name);
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_open_course_list_head);
			holder.arrowImg = (ImageView) convertView.findViewById(R.id.item_open_course_list_arrow);
			convertView.setTag(holder);
		}
		else
			holder =(ViewHolder)convertView.getTag();
		CourseModel2 course = courses.get(position);
		String name = course.getName();
		// The code must be non-null, since equals is called on it. Only codes 001 to 004 set the
		// name and icon, so a row with any other code keeps what a recycled view last showed, or
		// the layout defaults for a new view.
		String code = course.getCode();
		if(code.equals("001")){
			holder.nameTv.setText(name);
			holder.headImg.setBackgroundResource(R.mipmap.ic_course_gxwh);
		}
		if(code.equals("002")){
			holder.nameTv.setText(name);
			holder.headImg.setBackgroundResource(R.mipmap.ic_course_xlfd);
		}
		if(code.equals("003")){
			holder.nameTv.setText(name);
			holder.headImg.setBackgroundResource(R.mipmap.ic_course_xxkj);
		}
		if(code.equals("004")){
			holder.nameTv.setText(name);
			holder.headImg.setBackgroundResource(R.mipmap.ic_course_sewy);
		}
		return convertView;
	}
	
	/**
	 * Holds the three child views looked up when a row is inflated, so rebinding skips
	 * findViewById.
	 */
	class ViewHolder{
		ImageView headImg;
		TextView nameTv;
		ImageView arrowImg;
	}

}
