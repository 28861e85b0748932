package com.meldavo.guoguo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 推荐文章列表：与读写园地同为班级文章（classnewslist），显示封面、标题和发布时间
 */
public class RecomArticleListAdapter extends ClassStudentListAdapter {

	public RecomArticleListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
