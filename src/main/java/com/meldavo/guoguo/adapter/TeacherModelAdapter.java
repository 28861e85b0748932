/*
 * Lists teachers, filling each teacher_model_list_item row with the teacher's name and mobile
 * number.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.TeacherModel;

import java.util.List;

public class TeacherModelAdapter extends CommonAdapter<TeacherModel> {

	public TeacherModelAdapter(Context context, List<TeacherModel> itemList) {
		super(context, itemList, R.layout.teacher_model_list_item);
	}

	@Override
	public void convert(ViewHolder holder, TeacherModel teacherModel) {
		holder.setText(R.id.name,teacherModel.getName());
		holder.setText(R.id.phone,teacherModel.getMobile());
	}
}
