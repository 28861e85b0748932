package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 风采图片网格：封面图和标题
 */
public class ClassStyleGridAdapter extends CommonAdapter<Map<String, Object>> {

	/** 0 内容（title、coverImg），1 名校（name、imageUrl） */
	private int type;

	public ClassStyleGridAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.campus_image_grid_item);
	}

	public ClassStyleGridAdapter(Context context, List<Map<String, Object>> list, int type) {
		this(context, list);
		this.type = type;
	}

	@Override
	public void convert(ViewHolder holder, Map<String, Object> item) {
		String imageUrl;
		if (type == 1) {
			holder.setText(R.id.campus_image_grid_item_name, String.valueOf(item.get("name")));
			imageUrl = Constant.IMAGE_URL + item.get("imageUrl");
		} else {
			holder.setText(R.id.campus_image_grid_item_name, String.valueOf(item.get("title")));
			imageUrl = Constant.IMAGE_URL2 + item.get("coverImg");
		}
		ImageView image = holder.getView(R.id.campus_image_grid_item_head);
		if (!imageUrl.equals(image.getTag())) {
			image.setTag(imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, image);
		}
	}
}
