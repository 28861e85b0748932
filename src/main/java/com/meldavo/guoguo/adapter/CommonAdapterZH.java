package com.meldavo.guoguo.adapter;

import android.content.Context;

import java.util.List;

/**
 * 通用的Adapter：convert时带上位置
 */
public abstract class CommonAdapterZH<T> extends CommonAdapter<T> {

	public CommonAdapterZH(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public abstract void convert(ViewHolder helper, T item, int position);

	@Override
	public void convert(ViewHolder helper, T item) {
	}
}
