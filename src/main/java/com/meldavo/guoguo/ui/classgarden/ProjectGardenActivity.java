/*
 * Shows one class's entries as a paged list with pull-to-refresh, fetched by POST with reqCode
 * "ReadersWrite". onCreate reads the class id and finds the views. setUpView then binds an adapter
 * over the shared mList and loads page 1. Pulling down clears mList and reloads page 1, while
 * pulling up requests the next page. The request callback appends each page and switches pull-up
 * off once a short or empty page arrives. Tapping a row opens CampusListDetailActivity with that
 * row's title and id.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStudentListAdapter;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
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

/**
 * 习作园地
 * 
 */
public class ProjectGardenActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// title
	private LinearLayout backLayout; // 返回键
	private TextView titleTv; // 标题

	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private ClassStudentListAdapter adapter;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	/**
	 * Rows from every loaded page, in order; the success handler appends to it and a pull-down
	 * empties it, and each new adapter is built over this same list.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * One-based page number sent as pageNum; pull-up raises it before the request, and a failed or
	 * rejected request lowers it again so the next pull-up asks for the same page.
	 */
	private int currentPage = 1;

	/** 每页显示条数 */
	private static final int pageSize = 15;

	private String reqCode;
	private String title;
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_project_garden);
		initView();
		setUpView();
	}

	private void initView() {
		// Read once here and sent unchanged with every page request.
		classId = getIntent().getStringExtra("classId");
		reqCode = "ReadersWrite";
		// title
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		titleTv.setText("习作园地");

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.class_garden_project_garden_pull_refresh_list);
	}

	protected void setUpView() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}

		// Both directions are allowed at first; the success handler narrows this to
		// PULL_FROM_START when the last page came back short.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		adapter = new ClassStudentListAdapter(getApplicationContext(), mList);

		actualListView.setAdapter(adapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Refresh order matters: clear rows and reset the page before requesting,
						// so page 1 is not appended after stale rows.
						mList.clear();
						currentPage = 1;
						adapter = new ClassStudentListAdapter(getApplicationContext(), mList);
						actualListView.setAdapter(adapter);
						getLists();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Incremented before getLists reads it, so the request carries the new
						// page number.
						currentPage++;

						getLists();
					}
				});
		getLists();
	}

	private void getLists() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNum", currentPage + "");
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						// Only "0000" counts as success; any other code takes the error branch and
						// shows msg.
						if (code.equals("0000")) {
							String resultJson = String.valueOf(userMap
									.get("result"));
							lists = JSONUtil.getlistForJson(resultJson);
							if (lists != null && lists.size() > 0) {
								mList.addAll(lists);
								// Scrolls to the first row of the page just added, e.g. page 3
								// selects position (3 - 1) * 15 = 30.
								actualListView
										.setSelection((currentPage - 1) * pageSize);
								adapter.notifyDataSetChanged();
								mPullToRefreshListView.onRefreshComplete();
								// A full page keeps pull-up enabled, e.g. 30 rows gives 30 % 15 ==
								// 0 and keeps BOTH, while 37 rows switches to PULL_FROM_START. A
								// last page of exactly 15 rows keeps pull-up, and the next pull
								// then gets an empty page.
								if (mList.size() % pageSize == 0
										&& lists.size() != 0) {
									mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mPullToRefreshListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} else {
								// An empty first page clears any earlier rows, so an empty class
								// shows an empty list.
								if (currentPage == 1 && mList != null && mList.size() > 0) {
									mList.clear();
								}
								adapter.notifyDataSetChanged();
								mPullToRefreshListView.onRefreshComplete();
								// When an empty page arrives, this condition turns pull-up off,
								// leaving only refresh from the top.
								if (!(mList.size() % pageSize == 0 && lists
										.size() != 0)) {
									mPullToRefreshListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
						} else {
							if (currentPage == 1 && mList != null && mList.size() > 0) {
								mList.clear();
							}
							// Undoes the increment from onPullUpToRefresh so the rejected page is
							// requested again on the next pull.
							if (currentPage > 1) {
								currentPage--;
							}
							adapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
							// lists is still the empty list created above, so this condition is
							// always true here and an error response always disables pull-up.
							if (!(mList.size() % pageSize == 0 && lists.size() != 0)) {
								mPullToRefreshListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							ToastUtils.showMessage(msg);
						}
					}

					@Override
					public void onStart() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mPullToRefreshListView.onRefreshComplete();
						if (currentPage > 1) {
							currentPage--;
						}
						// Exception code 0 is reported as an unavailable network, and any other
						// code as no data.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from the refreshable ListView count its header views, so they are subtracted
		// to index into mList.
		Map<String, Object> map = mList.get(position - actualListView.getHeaderViewsCount());
		String title = String.valueOf(map.get("title"));
		String cId = String.valueOf(map.get("id"));
		// The intent field is reused, so each tap overwrites the title, cId and reqCode extras.
		intent.setClass(this, CampusListDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cId", cId);
		intent.putExtra("reqCode", reqCode);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_common_title_layout:
			finish();
			break;
		}
	}
}
