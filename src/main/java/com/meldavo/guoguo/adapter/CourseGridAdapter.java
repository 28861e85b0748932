package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.CourseModel;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分类课程网格 适配器
 */
public class CourseGridAdapter extends CommonAdapter<CourseModel> {

	public CourseGridAdapter(Context context, List<CourseModel> datas) {
		super(context, datas, R.layout.course_grid_item);
	}

	@Override
	public void convert(ViewHolder helper, CourseModel item) {
		helper.setText(R.id.course_name, item.getName());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + item.getImageUrl(), (ImageView) helper.getView(R.id.course_image), ImageLoaderUtils.getImageListOptions());
	}
}
