/*
 * Shows a paged, searchable list of teachers loaded from one of three server endpoints, chosen by
 * the "type" intent extra, which is also shown as the title. initView wires the search button and
 * the pull-to-refresh list. initData then sets the user id and loads page one. Every load goes
 * through doRefresh, which posts the user id, search text, page number and page size, and appends
 * the returned rows to teacherNewsList, the list the adapter displays. Pull-down and search clear
 * the list and restart at page one, while pull-up advances only while totalpage is larger. doPhoto
 * and doAttention implement the adapter's Invoke callbacks: the first opens a teacher home page
 * and the second posts a follow change and drops the matching row.
 */
package com.meldavo.guoguo.ui.teachernews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.TeacherNewsListAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNewsListActivity extends GuoBaseFragmentActivity implements TeacherNewsListAdapter.Invoke,
		View.OnClickListener {

	/**
	 * Backing list shared with the adapter; it is created once and only mutated in place, so
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private List<Map<String, Object>> teacherNewsList;
	private TeacherNewsListAdapter teahcerNewListAdapter;
	private PullToRefreshListView teacherNewListView;
	private Button seacherBtn;

	private EditText searchView;
	/**
	 * Holds the intent extra; if it is missing or matches none of the three titles, url stays ""
	 * and adapterType stays -1.
	 */
	private String type = "";

	private String userId;

	private String url = "";

	private TextView titleView;
	private String urlDoconcern;

	/**
	 * Set to 0 for "我的关注" and 1 for the other two types; it selects the adapter's layout mode and
	 * is sent as "flag" in doAttention.
	 */
	private int adapterType = -1;

	/**
	 * One-based page index sent with each request; it is reset to 1 whenever the list is cleared.
	 */
	private int pageNum = 1;
	private final int pageSize = 15;

	/**
	 * Page count from the last successful response; it stays 0 until then, so an early pull-up
	 * reports there is nothing more.
	 */
	private int totalpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_new_list);
		initView();
		initData();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void initView() {

		titleView = (TextView) findViewById(R.id.include_common_title_tv);
		seacherBtn = (Button) findViewById(R.id.btn_search);
		seacherBtn.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		titleView.setText(type);

		if (type != null) {
			if (type.equals("我的关注")) {
				url = getString(R.string.baseUrl) + getString(R.string.url_teachernews_myattention);
				adapterType = 0;
			} else if (type.equals("推荐关注")) {
				url = getString(R.string.baseUrl) + getString(R.string.url_teachernews_listrecommend);
				adapterType = 1;
			} else if (type.equals("本校名师")) {
				url = getString(R.string.baseUrl) + getString(R.string.url_teachernews_listmyschool);
				adapterType = 1;
			}

		}

		teacherNewsList = new ArrayList<Map<String, Object>>();

		teacherNewListView = (PullToRefreshListView) findViewById(R.id.teacher_new_list);

		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		teacherNewListView.setMode(PullToRefreshBase.Mode.BOTH);

		searchView = (EditText) findViewById(R.id.search_view);

		teahcerNewListAdapter = new TeacherNewsListAdapter(TeacherNewsListActivity.this, teacherNewsList, adapterType);

		teacherNewListView.setAdapter(teahcerNewListAdapter);

		teacherNewListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is reset and the list emptied before the reload, because
				// doRefresh appends and would otherwise duplicate rows.
				pageNum = 1;

				teacherNewsList.clear();
				teahcerNewListAdapter.notifyDataSetChanged();
				doRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// For example, with totalpage 3 and pageNum 3 no request is made, while with
				// pageNum 2 it moves to page 3 and loads it.
				if (totalpage > pageNum) {
					pageNum++;
					doRefresh();
				} else {
					ToastUtils.showMessage("没有更多了");
					// No request runs on this path, so onFinish never closes the indicator; it is
					// closed here after one second instead.
					teacherNewListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							teacherNewListView.onRefreshComplete();
						}
					}, 1000);

				}

			}
		});


	}

	@Override
	protected void initData() {
		urlDoconcern = getString(R.string.baseUrl) + getString(R.string.url_teachernews_doconcern);
		// user comes from the base class; when it is null the request is sent with id "0".
		if (user == null) {
			userId = "0";
		} else {
			userId = user.getUserId();
		}

		doRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// userId is derived from user again on every resume, so later requests use whatever user
		// holds at that point.
		if (user == null) {
			userId = "0";
		} else {
			userId = user.getUserId();
		}
		
	}

	/**
	 * Posts the current page request. On a "0000" code it stores totalpage and appends the parsed
	 * "result" rows; any other code shows the server's msg.
	 */
	private void doRefresh() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("id", userId);
		abRequestParams.put("aName", searchView.getText().toString());
		abRequestParams.put("pageNum", pageNum);
		abRequestParams.put("pageSize", pageSize);
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						totalpage = Integer.parseInt(jsonObject.getString("totalpage"));

						String result = jsonObject.getString("result");
						List<Map<String, Object>> listmap = JSONUtil.getlistForJson(result);
						// New rows are appended, never substituted, which is how later pages
						// accumulate below earlier ones.
						teacherNewsList.addAll(listmap);
						teahcerNewListAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showMessage(msg);
					}
				}catch (JSONException e) {
					ToastUtils.showMessage("数据转换异常");
				}

			}

			@Override
			public void onStart() {
				startProgressDialog("正在加载");
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
				teacherNewListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// for example, a failed page 2 returns pageNum to 1.
				if (pageNum > 1) {
					pageNum--;
				}
				stopProgressDialog();
				teacherNewListView.onRefreshComplete();
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}

	@Override
	public void doPhoto(String id) {
		if (user == null) {
			ToastUtils.showMessage("请先登录");
		} else {
			// Builds a single-quoted JSON-style string for TeacherHomePageActivity's "json" extra,
			// with id and userId inserted without quotes and the first page of ten requested.
			StringBuffer sb = new StringBuffer();
			sb.append("{'id':");
			sb.append(id);
			sb.append(",'loginId':");
			sb.append(userId);
			sb.append(",'pageNum':1,");
			sb.append("'pageSize':10,");
			sb.append("'isHeader':true}");
			Intent intent = new Intent(TeacherNewsListActivity.this, TeacherHomePageActivity.class);
			intent.putExtra("json", sb.toString());
			startActivity(intent);
		}
	}

	@Override
	public void doAttention(final String id) {
		if (user == null) {
			ToastUtils.showMessage("请先登录");
		} else {
			// uId carries the row's id, fId the current userId and flag the adapterType.
			RequestParams params = new RequestParams();
			params.addBodyParameter("uId", id);
			params.addBodyParameter("fId", userId);
			params.addBodyParameter("flag", String.valueOf(adapterType));

			String url = getString(R.string.baseUrl) + getString(R.string.url_teachernews_doconcern);
			GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Map<String, Object> map = JSONUtil.getMapForJson(responseInfo.result);
							// On success only the first row whose id, as a string, equals id is
							// removed; the other rows stay.
							if (String.valueOf(map.get("code")).equals("0000")) {
								for (int i = 0; i < teacherNewsList.size(); i++) {
									if (id.equals(String.valueOf(teacherNewsList.get(i).get("id")))) {
										teacherNewsList.remove(i);
										break;
									}
								}
								teahcerNewListAdapter.notifyDataSetChanged();
							} else {
								String msg = String.valueOf(map.get("msg"));
								ToastUtils.showMessage(msg);
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtils.showMessage("关注失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A search restarts paging from page one with the current text in searchView.
		case R.id.btn_search:
			pageNum = 1;
			teacherNewsList.clear();
			teahcerNewListAdapter.notifyDataSetChanged();
			doRefresh();
			break;
		default:
			break;
		}
	}
}
