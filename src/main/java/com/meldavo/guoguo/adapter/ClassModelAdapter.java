/*
 * Shows each class's name and its membership state, mapping state codes to a label and a color on
 * the class_status text.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ClassModel;

import java.util.List;

public class ClassModelAdapter extends CommonAdapter<ClassModel>{

	public ClassModelAdapter(Context context, List<ClassModel> itemList) {
		super(context, itemList, R.layout.my_class_item);
	}
	/**
	 * Lets callers reuse the same binding with another layout, which must still contain my_class
	 * and class_status views.
	 */
	public ClassModelAdapter(Context context, List<ClassModel> itemList,
			int layoutId) {
		super(context, itemList, layoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, ClassModel item) {
		helper.setText(R.id.my_class, item.getName());
		TextView classText = helper.getView(R.id.class_status);
		// Codes "1", "2" and "3" mean joined (orange), awaiting review (green) and rejected
		// (grey). Any other value, including null, leaves the text as it was.
		if ("1".equals(item.getState())) {
			classText.setText("已加入");
			classText.setTextColor(Color.rgb(0xff, 0x7f, 0x00));
		} else if ("2".equals(item.getState())) {
			classText.setText("待审核");
			classText.setTextColor(Color.rgb(0x13, 0x88, 0x1b));
		} else if ("3".equals(item.getState())) {
			classText.setTextColor(Color.rgb(0x88, 0x88, 0x88));
			classText.setText("被驳回");
		}
	}

}
