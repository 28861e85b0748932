package com.meldavo.guoguo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 公益、名师名校、教育新闻等文章列表：与读写园地的班级文章相同，显示封面、标题和发布时间，条目为文章的Map
 */
public class LoveCharityListAdapter extends ClassStudentListAdapter {

	public LoveCharityListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
