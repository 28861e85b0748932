/*
 * Binds each ClassModel2's name into the cityName text of city_list_item rows, leaving inflation
 * and recycling to CommonAdapter.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ClassModel2;

import java.util.List;

public class ClassModel2Adapter extends CommonAdapter<ClassModel2>{

	public ClassModel2Adapter(Context context, List<ClassModel2> itemList) {
		super(context, itemList, R.layout.city_list_item);
	}

	@Override
	public void convert(ViewHolder helper, ClassModel2 item) {
		helper.setText(R.id.cityName, item.getName());
	}
}
