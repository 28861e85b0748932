/*
 * Shows a class's student style images in a paged, pull-to-refresh grid filled by POST requests to
 * the class news list endpoint with reqCode "ClassStudentStyle". setUpView needs the grid injected
 * by onCreateView and the class id loaded by initView; it then wires the grid and sends the first
 * request. Pull-down resets mList to page 1 under a new adapter, and pull-up advances the page.
 * Each successful response is appended to mList, and pull-up is turned off once a partial page
 * arrives. A failed load steps the page back, and a class-selection broadcast clears the grid and
 * reloads page 1.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassImageGridAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentStyleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private User user;
	/**
	 * Set by ViewUtils.inject in onCreateView from the annotated id; it stays null until then.
	 */
	@ViewInject(R.id.class_garden_student_style_grid_pull_refresh_list)
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	private ClassImageGridAdapter adapter;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	/**
	 * Backing list read by the adapter; it is mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * 1-based page sent as pageNum; a failed load rolls it back by one.
	 */
	public int currentPage = 1;
	public int pageSize = 15;
	private String title;
	private String classId;
	private String reqCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_garden_student_style, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		user = (User) PreferencesUtils.getObject(getActivity(), "user");
		// Class id from saved preferences under "classId"; the broadcast receiver can replace it.
		classId = PreferencesUtils.getString(getActivity(), "classId");
		reqCode = "ClassStudentStyle";
	}

	@Override
	protected void setUpView() {
		// Drops rows left from an earlier setUpView, so the new adapter starts empty.
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);

		adapter = new ClassImageGridAdapter(getActivity().getApplicationContext(), mList, false);
		mGridView.setAdapter(adapter);

		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mList.clear();

				currentPage = 1;
				// After clearing, a fresh adapter over the same mList is attached before page 1 is
				// requested.
				adapter = new ClassImageGridAdapter(getActivity(), mList, false);
				mGridView.setAdapter(adapter);

				getLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is advanced before the request, so the request asks for the next page.
				currentPage++;
				getLists();
			}
		});
		getLists();
	}

	/**
	 * Unlike the honor list, this method never clears mList on page 1; every caller that resets
	 * the page clears mList first.
	 */
	private void getLists() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNum", "" + currentPage);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);

		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onStart() {

			};

			public void onLoading(long total, long current, boolean isUploading) {
			};

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));
				// Only code "0000" counts as success; any other code shows msg as a toast.
				if (code.equals("0000")) {// 请求成功

					String resultJson = String.valueOf(userMap.get("result")); // 得到result中的json串

					lists = JSONUtil.getlistForJson(resultJson);
					if (lists != null && lists.size() > 0) {
						mList.addAll(lists);
						// Scrolls to the first cell of the new page: page 2 with pageSize 15 gives
						// position 15.
						mGridView.setSelection((currentPage - 1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();
						// A full last page keeps pull-up available: 45 rows gives 45 % 15 == 0, so
						// both directions stay on; 50 rows leaves a remainder, so only pull-down
						// remains.
						if ((mList.size() % pageSize == 0) && (lists.size() != 0)) {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						// Reached when the result is null or empty; on page 1 the grid is emptied.
						if ((currentPage == 1) && (mList != null) && (mList.size() > 0)) {
							mList.clear();
						}
						if (lists != null) {
							mList.addAll(lists);
						}
						adapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();
						// Here lists is null or empty, so the test always fails and pull-up is
						// turned off.
						if ((mList.size() % pageSize == 0) && (lists != null) && (lists.size() != 0)) {
						} else {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

				} else {
					if ((currentPage == 1) && (mList != null) && (mList.size() > 0)) {
						mList.clear();
					}
					// Here lists is still the empty list made at the start of onSuccess, so
					// nothing is added and pull-up is always turned off.
					mList.addAll(lists);
					adapter.notifyDataSetChanged();
					mPullToRefreshGridView.onRefreshComplete();
					if ((mList.size() % pageSize == 0) && (lists.size() != 0)) {
					} else {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					ToastUtils.showMessage(msg);
				}

				// Runs after every onSuccess outcome, whatever the response code.
				stopProgressDialog();
			}

			public void onFailure(HttpException error, String msg) {
				// Steps the page back so the next pull-up asks for the same page again: a failed
				// page 3 leaves currentPage at 2, and page 1 never drops below 1.
				if (currentPage > 1) {
					currentPage--;
				}
				// Stops the spinner; mList is untouched, so the rows already shown stay.
				mPullToRefreshGridView.onRefreshComplete();
				if (error.getExceptionCode() == 0) {
					ToastUtils.showMessage(R.string.network_unavailable);
				} else {
					ToastUtils.showMessage(R.string.network_nodata);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	BroadcastReceiver classReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any extra, even null, replaces classId and triggers a reload, after the old rows are
			// cleared.
			classId = intent.getStringExtra("classId");
			currentPage = 1;
			if ((mList != null) && (mList.size() > 0)) {
				mList.clear();
			}
			getLists();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
		// The receiver is registered here and removed in onDestroyView, so it lives only as long
		// as the grid it updates.
		broadcastManager.registerReceiver(classReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
		super.onDestroyView();
	}
}
