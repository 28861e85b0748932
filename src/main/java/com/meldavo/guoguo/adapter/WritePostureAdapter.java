/*
 * Binds writing-posture entries, one per WritingBean: a title text and an image loaded from
 * Constant.IMAGE_KLXZ_URL followed by the bean's image path. Display options come from
 * ImageLoaderUtils, built with the default_640_480 resource. getDimens converts a dimension
 * resource id into whole pixels for callers.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.WritePostureModel;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 写字姿势 适配器
 */
public class WritePostureAdapter extends CommonAdapter<WritePostureModel.WritingBean>{

	public WritePostureAdapter(Context context, List<WritePostureModel.WritingBean> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, WritePostureModel.WritingBean writingBean) {
        holder.setText(R.id.tv_small_Title, writingBean.getTitle());
		// The URL is plain concatenation; for example a path "a.jpg" becomes IMAGE_KLXZ_URL +
		// "a.jpg".
		ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL+ writingBean.getImgurl(), (ImageView)holder.getView(R.id.iv_writePosture), ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));
		Log.e("WritePostureAdapter", "convert:"+ Constant.IMAGE_KLXZ_URL+ writingBean.getImgurl());
		Log.e("WritePostureAdapter", "convert:"+Constant.IMAGE_KLXZ_URL+ writingBean.getImgurl());
	}

	/**
	 * getDimensionPixelSize rounds to an int, and a non-zero dimension gives at least one pixel.
	 */
	public int getDimens(int location){
		return mContext.getResources().getDimensionPixelSize(location);
	}

}
