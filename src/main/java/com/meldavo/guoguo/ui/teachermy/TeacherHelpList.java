/*
 * Shows a paged list of help requests for one class, fetched by POST and refreshed with pull
 * gestures. The class map arrives in the "class" intent extra, and its id is sent as classId on
 * every page request. Pull-down resets to page 1 and clears the list, while pull-up asks for the
 * next page only while the current page is below the server's totalpage. Each returned row fills
 * two parallel lists: HelpModel objects for the adapter and the raw maps. That lets a tapped row's
 * position pick the raw map that is passed to HelpCheckActivity.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.HelpModelAdapter;
import com.meldavo.guoguo.model.HelpModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherHelpList extends GuoBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Set in initData and read by every doRefreshData call, so it must hold an "id" entry before
	 * the first request is sent.
	 */
	private HashMap classMap;
	private Button backBtn;
	private TextView titleView;
	private Button addBtn;
	private String url;
	private AbPullToRefreshView abPullToRefreshView;

	/**
	 * This list and helpList must stay the same length and order. onSuccess appends to both and
	 * onHeaderRefresh clears both, because onItemClick indexes helpList with the adapter's
	 * position.
	 */
	private List<HelpModel> helpModelList;
	private List<Map<String,Object>> helpList;
	private HelpModelAdapter helpModelAdapter;
	private ListView listView;
	/**
	 * One-based page number. onFailure steps it back so that a failed load-more can be retried at
	 * the same page.
	 */
	private int currentPage = 1;
	private final int pageSize = 15;
	/**
	 * Stays 0 until the first response arrives, so onFooterLoad sends no request before then.
	 */
	private int totalpage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the same layout as the member list screen; initView hides that layout's add button.
		setContentView(R.layout.activity_device_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		addBtn = (Button) findViewById(R.id.btn_add);
		addBtn.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("求助信息");
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list_view);
		helpModelList = new ArrayList<>();
		helpList = new ArrayList<>();
		helpModelAdapter = new HelpModelAdapter(this,helpModelList);
		listView.setAdapter(helpModelAdapter);

		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		url = getString(R.string.baseUrl) + getString(R.string.url_teacher_class_help_list);
		classMap = (HashMap) getIntent().getSerializableExtra("class");
		// initView runs before this call, so the adapter and pull view that the callbacks touch
		// already exist.
		doRefreshData();
	}

	private void doRefreshData() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		abRequestParams.put("pageNum", currentPage);
		abRequestParams.put("pageSize", pageSize);
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// The same request serves both pull-down and pull-up, so both indicators are
				// closed whichever one started it.
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					String totalCount = jsonObject.getString("totalcount");
					// Parsed before the code is checked, so the page count is also updated from
					// responses that add no rows.
					totalpage = Integer.parseInt(jsonObject.getString("totalpage"));
					String result = jsonObject.getString("result");

					// Rows are appended only when code equals "0000". Each row's id, name, status
					// and coverImg are copied into a HelpModel, and the map itself goes to
					// helpList.
					if ("0000".equals(code)) {
						List<Map<String, Object>> list = JSONUtil.getlistForJson(result);
						for (Map<String, Object> map : list) {
							HelpModel helpModel = new HelpModel();
							helpModel.setId(map.get("id").toString());
							helpModel.setName(map.get("name").toString());
							helpModel.setStatus(map.get("status").toString());
							helpModel.setImage(map.get("coverImg").toString());
							helpModelList.add(helpModel);
							helpList.add(map);
						}
						
						helpModelAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Example: loading page 3 fails, so currentPage returns to 2 and the next pull-up
				// requests page 3 again. A failed page 1 stays at 1.
				if (currentPage > 1) {
					currentPage--;
				}
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
				ToastUtils.showMessage(error.getMessage());
			}
		});
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Both lists are cleared and the adapter notified before the request, so the old rows
		// disappear at once instead of staying until page 1 arrives.
		helpList.clear();
		helpModelList.clear();
		helpModelAdapter.notifyDataSetChanged();
		currentPage = 1;
		doRefreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: with totalpage 3 and currentPage 3, no request is sent. The footer must then be
		// closed here, because no response callback will close it.
		if (currentPage < totalpage) {
			currentPage++;
			doRefreshData();
		} else {
			abPullToRefreshView.onFooterLoadFinish();
			ToastUtils.showMessage("没有更多数据");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.include_title_head_back:
				onBackPressed();
				break;
			default: break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Cast to HashMap so the row can go in the bundle as a Serializable.
		bundle.putSerializable("help",(HashMap) helpList.get(position));
		openActivity(HelpCheckActivity.class,bundle);
	}
}
