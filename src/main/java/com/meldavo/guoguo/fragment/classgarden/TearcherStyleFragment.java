/*
 * Shows a paged grid of teacher-profile items for the current class, fetched by POST from the
 * class news list endpoint with reqCode "ClassTeacherStyle". Setup reads the stored user and class
 * id, binds the adapter to mList and loads page 1. Pull-down resets to page 1, while pull-up
 * raises currentPage, and both then call getLists. Its reply handler adds the rows to mList, which
 * the adapter, the refresh handlers and the item click all share, and it turns pull-up off once a
 * page comes back short. A local class-selection broadcast swaps classId and reloads from page 1;
 * the receiver is registered in onActivityCreated and removed in onDestroyView.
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
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 班级教师风采列表
 */
public class TearcherStyleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Filled by ViewUtils.inject in onCreateView, so initView and setUpView must run after that
	 * call.
	 */
	@ViewInject(R.id.class_garden_class_tearcher_style_grid_pull_refresh_list)
	private PullToRefreshGridView mPullToRefreshGridView;
	/**
	 * One Intent is reused for every item click, and its extras are overwritten each time.
	 */
	private Intent intent = new Intent();
	private GridView mGridView;
	/**
	 * Rows passed to the adapter; the handlers clear or add to this list and then call
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private ClassImageGridAdapter adapter;
	/**
	 * 1-based page number sent as pageNum. It is reset to 1 on pull-down and on class change, and
	 * incremented on pull-up.
	 */
	public int currentPage = 1;
	/**
	 * Also used to tell whether more pages may exist: a row total that is not a multiple of 15
	 * means the last page was short.
	 */
	public int pageSize = 15;
	private String reqCode;
	private boolean isTeacherFlag = false;
	private User user;
	private ImageLoader imageLoader;
	private String classId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_class_garden_tearcher_style, container, false);
		ViewUtils.inject(this, view);
		// initView must come first because the request that setUpView starts reads classId,
		// reqCode and isTeacherFlag, which initView sets.
		initView();
		setUpView();
		return view;
	}

	@Override
	protected void initView() {
		user = (User) PreferencesUtils.getObject(getActivity(), "user");
		classId = PreferencesUtils.getString(getActivity(), "classId");
		reqCode = "ClassTeacherStyle";
		isTeacherFlag = true;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void setUpView() {
		mList.clear();
		// BOTH lets pull-down and pull-up fire until a short page switches the grid to
		// PULL_FROM_START.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);
		adapter = new ClassImageGridAdapter(getActivity()
				.getApplicationContext(), mList, isTeacherFlag);
		mGridView.setAdapter(adapter);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						mList.clear();
						currentPage = 1;
						// The grid is rebound to a new adapter over the cleared list before page 1
						// is requested again.
						adapter = new ClassImageGridAdapter(getActivity()
								.getApplicationContext(), mList,
								isTeacherFlag);
						mGridView.setAdapter(adapter);
						getLists();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Asks for the next page; after pages 1 and 2 (30 rows) this requests
						// pageNum 3.
						currentPage++;
						getLists();
					}

				});
		getLists();
	}

	/**
	 * Posts pageSize, pageNum, classId and reqCode, then merges the reply into mList. The progress
	 * dialog opened here is closed by both onSuccess and onFailure.
	 */
	private void getLists() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNum", currentPage + "");
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		HttpUtils httpUtils = GGApplication.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						// Page 1 replaces whatever the list holds instead of appending to it.
						if (currentPage == 1) {
							mList.clear();
						}
						List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						// "0000" is the success code; any other code ends the refresh and shows
						// the server's msg.
						if (code.equals("0000")) {
							lists.clear();
							String resultJson = String.valueOf(userMap
									.get("result"));
							lists = JSONUtil.getlistForJson(resultJson);
							if (lists != null && lists.size() > 0) {
								mList.addAll(lists);
								// Scrolls to the first row of the new page; page 3 with a page
								// size of 15 selects position 30.
								mGridView
										.setSelection((currentPage - 1)
												* pageSize);
								adapter.notifyDataSetChanged();
								mPullToRefreshGridView.onRefreshComplete();
								// Full pages keep pull-up: 30 rows after page 2 keeps BOTH, while
								// 37 rows switches to pull-down only. The outer check already
								// guarantees lists is non-empty.
								if (mList.size() % pageSize == 0
										&& lists.size() != 0) {
									mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mPullToRefreshGridView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} else {
								// An empty result passes an empty list, so the helper ends the
								// refresh and disables pull-up.
								setmPullToRefreshGridView(new ArrayList<Map<String, Object>>());
							}
						} else {
							setmPullToRefreshGridView(lists);
							ToastUtils.showMessage(msg);
						}
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Exception code 0 is treated as no network, and any other code as no
						// data.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
						setmPullToRefreshGridView(new ArrayList<Map<String, Object>>());
						stopProgressDialog();
					}
				});
	}

	/**
	 * Ends a refresh with the given rows, replacing the list on page 1 and appending otherwise. It
	 * switches to pull-down only when the total is not a multiple of pageSize or nothing came
	 * back, and it never turns BOTH back on.
	 */
	private void setmPullToRefreshGridView(List<Map<String, Object>> lists) {
		if (mList != null && mList.size() > 0 && currentPage == 1) {
			mList.clear();
		}
		mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshGridView.onRefreshComplete();
		if (mList.size() % pageSize != 0 || lists.size() == 0) {
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mList directly, and title, cId and reqCode are passed on as extras to
		// the detail screen.
		Map<String, Object> map = mList.get(position);
		String title = String.valueOf(map.get("title"));
		String tearcherId = String.valueOf(map.get("id"));
		intent.setClass(getActivity(), CampusListDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cId", tearcherId);
		intent.putExtra("reqCode", reqCode);
		startActivity(intent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
		.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
		// Paired with unregisterReceiver in onDestroyView.
		localBroadcastManager.registerReceiver(classReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				classReceiver);
		super.onDestroyView();
	}
	
	BroadcastReceiver classReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A class change resets the load to the new class id, an empty list and page 1.
			classId = intent.getStringExtra("classId");
			mList.clear();
			currentPage = 1;
			isTeacherFlag = true;
			getLists();
		}
	};

}
