package com.meldavo.guoguo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 教育捐助列表：与首页“公益动态”同为 EducationDonation 新闻，显示缩略图、标题和发布时间
 */
public class EduCoopListAdapter extends HomeListAdapter {

	public EduCoopListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, false);
	}
}
