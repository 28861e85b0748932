package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.newopencourse.CultureActivity;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 诗词经典 适配器：点击进入该栏目（名家）的视频列表
 */
public class ExpertAssessmentAdapter extends CommonAdapter<Map<String, Object>> {

	public ExpertAssessmentAdapter(Context context, List<Map<String, Object>> datas) {
		super(context, datas, R.layout.expert_assessment_item);
	}

	@Override
	public void convert(ViewHolder helper, final Map<String, Object> item) {
		helper.setText(R.id.expert_name, item.get("name").toString());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + item.get("imageUrl").toString(), (ImageView) helper.getView(R.id.expert_image), ImageLoaderUtils.getImageListOptions());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CultureActivity.class);
				intent.putExtra("type", "person");
				intent.putExtra("name", item.get("name").toString());
				intent.putExtra("code", item.get("code").toString());
				mContext.startActivity(intent);
			}
		});
	}
}
