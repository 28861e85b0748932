package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;

import java.util.List;
import java.util.Map;

/**
 * 果果优课首页 栏目列表 适配器：栏目名称和栏目下的课程，点击课程播放
 */
public class CourseAdapter extends CommonAdapter<Map<String, Object>> {

	public CourseAdapter(Context context, List<Map<String, Object>> datas) {
		super(context, datas, R.layout.course_list_item);
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		helper.setText(R.id.course_column_name, item.get("name").toString());
		GridView gridView = helper.getView(R.id.course_column_grid);
		gridView.setAdapter(new CourseNewGridAdapter(mContext, JSONUtil.getlistForJson(item.get("courselist").toString())));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, PlayActivity.class);
				Bundle bundle = LetvParamsUtil.setVodParams(map.get("uu").toString(), map.get("vu").toString(), "YOUR_LETV_KEY");
				intent.putExtra("data", bundle);
				intent.putExtra("courseId", map.get("id").toString());
				intent.putExtra("title", map.get("name").toString());
				LetvParamsUtil.showIsPlay(intent, mContext);
			}
		});
	}
}
