package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.CourseCategoryModel;

import java.util.List;

/**
 * 课程子分类 适配器：选中的分类显示为黄色
 */
public class CourseCategoryGridAdapter extends CommonAdapter<CourseCategoryModel> {

	public CourseCategoryGridAdapter(Context context, List<CourseCategoryModel> datas) {
		super(context, datas, R.layout.course_category_item);
	}

	@Override
	public void convert(ViewHolder helper, CourseCategoryModel item) {
		helper.setText(R.id.name, item.getName());
		helper.setTextColor(R.id.name, mContext.getResources().getColor(item.isSelect() ? R.color.font_yel : R.color.font_gray));
	}
}
