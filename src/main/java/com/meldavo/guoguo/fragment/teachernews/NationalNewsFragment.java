/*
 * Lists national news items page by page from the mobilecms mainnewslist endpoint, using reqCode
 * NationalNews, and opens a detail screen for a tapped item. setUpView builds the list and
 * adapter, installs the pull handlers and requests page one. Each pull calls getLists, whose
 * callback appends rows to mList and updates the refresh mode. A pull-down clears mList and resets
 * currentPage to 1. A pull-up increments currentPage, and a failed request rolls that increment
 * back.
 */
package com.meldavo.guoguo.fragment.teachernews;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.LoveCharityListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NationalNewsFragment extends BaseFragment implements
		OnItemClickListener {

	private View view;
	/**
	 * Assigned by ViewUtils.inject in onCreateView; setUpView relies on it being set.
	 */
	@ViewInject(R.id.national_news_listview)
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private LoveCharityListAdapter adapter;
	// 跳转
	private Intent intent = new Intent();
	// 列表数据
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	// 当前页
	private int currentPage = 1;
	// 每页显示条数
	private int pageSize = 15;
	/**
	 * Passed both in the list request and to the detail screen; set in initView, which must run
	 * before the first getLists.
	 */
	private String reqCode;
	private String siteId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_national_news, container,
				false);
		// Fills the annotated view fields from the inflated layout before any of them is used.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initView() {
		reqCode = "NationalNews";
		siteId = "1";
	}

	@Override
	protected void setUpView() {
		// Starts with both pull directions enabled; a partial page later restricts it to pull-down
		// only.
		mPullToRefreshListView.setMode(Mode.BOTH);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

		adapter = new LoveCharityListAdapter(getActivity()
				.getApplicationContext(), mList);
		actualListView.setAdapter(adapter);
		// 设置访问数据
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// A reload begins from an empty mList and page one, with a new adapter
						// bound to that same list.
						mList.clear();
						currentPage = 1;
						adapter = new LoveCharityListAdapter(getActivity()
								.getApplicationContext(), mList);
						actualListView.setAdapter(adapter);
						getLists();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The next page number is set before the request so getLists sends it.
						currentPage += 1;
						getLists();
					}
				});

		// Loads page one as soon as the listeners are in place.
		getLists();

	}

	private void getLists() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + this.pageSize);
		params.addBodyParameter("pageNum", "" + this.currentPage);
		params.addBodyParameter("siteId", this.siteId);
		params.addBodyParameter("reqCode", this.reqCode);
		String url = Constant.API_URL + "/rest/mobilecms/mainnewslist";
		GGApplication.getHttpUtils().send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						List<Map<String, Object>> lists = new ArrayList<>();
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						// A success code adds the parsed result rows; otherwise the server's msg
						// is shown and setmPullToRefresh gets an empty list.
						if (code.equals("0000")) {
							String resultJson = String.valueOf(userMap
									.get("result"));
							lists = JSONUtil.getlistForJson(resultJson);
							if (lists != null && lists.size() > 0) {
								mList.addAll(lists);
								// Places the first row of the new page at the top: page 2 with
								// pageSize 15 selects row 15.
								actualListView.setSelection((currentPage - 1)
										* pageSize);
								adapter.notifyDataSetChanged();
								mPullToRefreshListView.onRefreshComplete();
								// When mList holds an exact multiple of pageSize rows, a further
								// page may exist and pull-up stays on; 45 rows keeps BOTH, 52 rows
								// (remainder 7) limits it to PULL_FROM_START.
								if (mList.size() % pageSize == 0
										&& lists.size() != 0) {
									// 按pageSize加载数据。
									mPullToRefreshListView
											.setMode(Mode.BOTH);
								} else {
									mPullToRefreshListView
											.setMode(Mode.PULL_FROM_START);
								}
							} else {
								// 数据为空。
								ToastUtils.showMessage(msg);
								setmPullToRefresh(lists);
							}
						} else {
							setmPullToRefresh(lists);
							ToastUtils.showMessage(msg);
						}
						stopProgressDialog();
					}

					@Override
					public void onStart() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Code 0 maps to the network-unavailable string; other failures show msg.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(msg);
						}
						// The page number never falls below 1, so a failed pull-up leaves
						// currentPage on the last page that loaded.
						if (currentPage > 1) {
							currentPage -= 1;
						}
						mPullToRefreshListView.onRefreshComplete();

						stopProgressDialog();
					}
				});
	}

	/**
	 * Used when a response adds no rows: on page one any old rows are cleared; with lists empty
	 * the modulo check's second part fails and pull-up is turned off.
	 */
	private void setmPullToRefresh(List<Map<String, Object>> lists) {
		if (currentPage == 1 && mList != null && mList.size() > 0) {
			mList.clear();
		}
		mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		if (mList.size() % pageSize == 0 && lists.size() != 0) {
			// 按pageSize加载数据。
		} else {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mList index is position minus one, so position 1 opens the first item.
		Map<String, Object> map = mList.get(position - 1);
		String cId = String.valueOf(map.get("id"));
		String title = String.valueOf(map.get("title"));
		intent.setClass(getActivity(), CampusListDetailActivity.class);
		intent.putExtra("cId", cId);
		intent.putExtra("title", title);
		intent.putExtra("reqCode", reqCode);
		startActivity(intent);
	}

}
