package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Poems;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 写字小能手（古诗书写）目录 适配器
 */
public class ClassicalPoetryAdapter extends CommonAdapter<Poems.PoemBean> {

	public ClassicalPoetryAdapter(Context context, List<Poems.PoemBean> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Poems.PoemBean poemBean) {
		holder.setText(R.id.tv_classical_poetry, poemBean.getNumber() + "." + poemBean.getTitle());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + poemBean.getImgurl(), (ImageView) holder.getView(R.id.iv_classical_poetry), ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));
	}
}
