package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.View;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.CourseCategoryModel;

import java.util.List;

/**
 * 课程分类列表 适配器：点击分类交给页面（Invoke）打开该分类的课程
 */
public class CourseCategoryModelAdapter extends CommonAdapter<CourseCategoryModel> {

	/**
	 * 分类点击回调，传递分类ID和分类名
	 */
	public interface Invoke {
		void doSomething(String id, String title);
	}

	public CourseCategoryModelAdapter(Context context, List<CourseCategoryModel> datas) {
		super(context, datas, R.layout.course_category_item);
	}

	@Override
	public void convert(ViewHolder helper, final CourseCategoryModel item) {
		helper.setText(R.id.name, item.getName());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Invoke) mContext).doSomething(item.getId(), item.getName());
			}
		});
	}
}
