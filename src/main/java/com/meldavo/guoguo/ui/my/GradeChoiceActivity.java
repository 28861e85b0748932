/*
 * Lets the user pick one grade of a school from a server list and returns it to the caller. It
 * reuses the class-list layout, the adapter and the ClassModel2 rows, changing only the title, the
 * endpoint and the request fields. onCreate wires the list to its adapter first, then reads
 * schoolId and posts the request. The reply refills the shared list, and tapping a row returns its
 * id and name with RESULT_OK and finishes.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassModel2Adapter;
import com.meldavo.guoguo.model.ClassModel2;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年级列表
 *
 */
public class GradeChoiceActivity extends GuoBaseActivity implements View.OnClickListener {

	/*************基本控件*************/
	/** 返回按钮 */
	private Button backBtn;
	/** 标题控件 */
	private TextView titleView;
	private ListView listView;
	/** 年级列表 **/
	private List<ClassModel2> list;
	/**
	 * Wraps the same list object that the reply fills, so notifyDataSetChanged shows the new rows.
	 */
	private ClassModel2Adapter classModel2Adapter;
	/********** 基本变量 ***********/
	private String gradeUrl;
	private String schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("选择年级");
		listView = (ListView) findViewById(R.id.list_view);
		list = new ArrayList<ClassModel2>();
		classModel2Adapter = new ClassModel2Adapter(this, list);
		listView.setAdapter(classModel2Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Uses the extra keys "id" and "name", the same keys ClassChoiceActivity returns,
				// so a caller can read either result the same way.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("name", list.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Posted as schId without any check, whatever value the caller supplied.
		schoolId = getIntent().getStringExtra("schoolId");
		gradeUrl = getString(R.string.baseUrl) + getString(R.string.url_get_grade);
		doRefreshData();
	}
	
	private void doRefreshData() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("schId", schoolId);
		mAbHttpUtil.post(gradeUrl, abRequestParams, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject dataJson = new JSONObject(content);
					String msg = dataJson.getString("msg");
					String code = dataJson.getString("code");
					// A reply missing msg, code or result throws JSONException, which is caught
					// below; the list keeps its old rows and no toast appears.
					String result = dataJson.getString("result");
					if ("0000".equals(code)) {
						// Cleared only when code is "0000", so an error reply leaves the current
						// rows on screen while its msg is toasted.
						list.clear();
						List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
						for (Map<String, Object> map : listMap) {
							ClassModel2 classModel = new ClassModel2();
							// Each row needs both the name key and the id key, since toString is
							// called on each value.
							classModel.setName(map.get("name").toString());
							classModel.setId(map.get("id").toString());
							list.add(classModel);
						}
						classModel2Adapter.notifyDataSetChanged();
					} else {
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}

			@Override
			public void onFinish() {
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
