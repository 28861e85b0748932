package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.newopencourse.CultureActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部名校：点击学校进入该校的视频库
 */
public class FamousSchoolListActivity extends GuoBaseActivity {

	private ListView listView;
	private List<Map<String, Object>> schoolList;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_school_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.include_common_title_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		schoolList = new ArrayList<Map<String, Object>>();
		adapter = new SimpleAdapter(this, schoolList, R.layout.course_category_item, new String[] { "name" }, new int[] { R.id.name });
		listView = (ListView) findViewById(R.id.famous_school_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FamousSchoolListActivity.this, CultureActivity.class);
				intent.putExtra("type", "school");
				intent.putExtra("schoolname", schoolList.get(position).get("name").toString());
				intent.putExtra("schoolcode", schoolList.get(position).get("code").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		String regionId = PreferencesUtils.getString(this, "regionId");
		AbRequestParams params = new AbRequestParams();
		params.put("userId", user != null ? user.getUserId() : "");
		params.put("regionId", regionId == null ? "370100" : regionId);
		mAbHttpUtil.post(getString(R.string.baseUrl) + getString(R.string.url_famous_home), params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					schoolList.clear();
					schoolList.addAll(JSONUtil.getlistForJson(jsonObject.getString("reformlist")));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}
}
