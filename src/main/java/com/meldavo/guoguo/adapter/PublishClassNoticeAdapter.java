package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布页的图片网格：已选图片的本地路径，末尾的空路径为添加按钮
 */
public class PublishClassNoticeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mDatas = new ArrayList<String>();

	public PublishClassNoticeAdapter(Context context) {
		mContext = context;
	}

	public void setmDatas(ArrayList<String> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = mDatas.get(position);
		if (TextUtils.isEmpty(path)) {
			imageView.setImageResource(R.mipmap.btn_open_camera);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, imageView, ImageLoaderUtils.getImageListOptions());
		}
		return imageView;
	}
}
