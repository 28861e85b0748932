package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 课程网格 适配器：课程图片和名称
 */
public class CourseNewGridAdapter extends CommonAdapter<Map<String, Object>> {

	public CourseNewGridAdapter(Context context, List<Map<String, Object>> datas) {
		super(context, datas, R.layout.course_grid_item);
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		helper.setText(R.id.course_name, item.get("name").toString());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + item.get("imageUrl").toString(), (ImageView) helper.getView(R.id.course_image), ImageLoaderUtils.getImageListOptions());
	}
}
