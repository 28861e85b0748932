package com.meldavo.guoguo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 紧急求助列表：求助信息与爱心互助同样显示照片、姓名、性别、年龄、地区和发布时间
 */
public class EmerHelpListAdapter extends LoveHelpListAdapter {

	public EmerHelpListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
