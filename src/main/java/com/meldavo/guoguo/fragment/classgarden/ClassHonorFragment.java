/*
 * Shows a paged, pull-to-refresh list of class honor entries for the class whose id is stored in
 * preferences. The entries are fetched by POST from the class news list endpoint with request code
 * ClassHonors. initView finds the list widget and reads the stored user and class id. setUpView
 * wires the adapter and refresh listener and then loads the first page, and getLists appends each
 * page of result maps to mList, which the adapter reads by reference. currentPage and classId are
 * shared by the refresh listener, the network callback and a local broadcast receiver that reloads
 * from page 1 when another class is selected.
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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassGardenHonorListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级荣誉
 */
public class ClassHonorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private ClassGardenHonorListAdapter adapter;
	/**
	 * Backing rows for the adapter; pages are appended in order, so after a successful pull-up it
	 * holds pages 1 through currentPage, and the adapter must be notified after each change.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private ImageLoader imageLoader;
	private User user;
	private String classId;

	/**
	 * One-based page number sent as pageNum; it is raised before a pull-up fetch and lowered again
	 * in onFailure.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize and also used to guess whether more pages exist: a total that is a whole
	 * multiple of 15 keeps pull-up enabled.
	 */
	private int pageSize = 15;

	private String title;
	private String reqCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_garden_class_honor, container, false);
		return view;
	}

	@Override
	protected void initView() {
		mPullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.class_garden_class_honor_pull_refresh_list);
		user = (User) PreferencesUtils.getObject(getActivity(), "user");
		classId =  PreferencesUtils.getString(getActivity(), "classId");
		// Request code sent with every list request and also handed to the adapter.
		reqCode = "ClassHonors";
	}

	@Override
	protected void setUpView() {
		// BOTH lets pull-down reload and pull-up fetch the next page; responses narrow this to
		// PULL_FROM_START once a short or empty page arrives.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		actualListView = mPullToRefreshListView.getRefreshableView();

		actualListView.setOnItemClickListener(this);
		
		adapter = new ClassGardenHonorListAdapter(getActivity().getApplicationContext(), mList , reqCode);
		actualListView.setAdapter(adapter);

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				mList.clear();
				// Reset to page 1 and rebuild the adapter over the emptied list so the reload
				// starts from a blank view.
				currentPage = 1;
				adapter = new ClassGardenHonorListAdapter(getActivity().getApplicationContext(), mList , reqCode);
				actualListView.setAdapter(adapter);
				getLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Ask for the next page; if the request fails, onFailure steps this back so the
				// same page is asked for again.
				currentPage = currentPage + 1;
				getLists();
			}
			
		});
		getLists();
	}

	private void getLists() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNum", "" + currentPage);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		
		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				stopProgressDialog();
			}

			@Override
			public void onStart() {
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));

				if (code.equals("0000")) {
					String resultJson = String.valueOf(userMap.get("result"));
					lists = JSONUtil.getlistForJson(resultJson);
					
					if(lists!=null && lists.size()>0){
						mList.addAll(lists);
						
						// Scroll to the first row of the new page: for page 3 that is row (3-1)*15
						// = 30.
						actualListView.setSelection((currentPage-1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();

						// A full page leaves the total a multiple of pageSize, so another page may
						// exist: 30 rows keeps BOTH, while 37 rows means the last page was short
						// and only pull-down remains.
						if (mList.size() % pageSize == 0 && lists.size() != 0) {
							mPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else{
						// An empty result on page 1 drops stale rows; on later pages the rows
						// already shown are kept.
						if(currentPage == 1 && mList != null && mList.size()>0){
							mList.clear();
						}
						if(lists != null){
							mList.addAll(lists);
						}
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
						// An empty page always ends paging here, whatever the total.
						if (mList.size() % pageSize != 0 || lists == null || lists.size() == 0) {
							mPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				} else {
					// A non-success code is handled like an empty page: lists is still the empty
					// list created above, so only stale page-1 rows are removed, and the server's
					// msg is then shown.
					if(currentPage == 1 && mList != null && mList.size()>0){
						mList.clear();
					}
					mList.addAll(lists);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					if (mList.size() % pageSize != 0 || lists.size() == 0) {
						mPullToRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					ToastUtils.showMessage(msg);
				}
				stopProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Exception code 0 shows the network-unavailable message; any other code shows the
				// no-data message.
				if(error.getExceptionCode()==0){
					ToastUtils.showMessage(R.string.network_unavailable);
				}else{
					ToastUtils.showMessage(R.string.network_nodata);
				}
				// Undo the increment from onPullUpToRefresh; page 1 is never lowered.
				if (currentPage > 1) {
					currentPage = currentPage - 1;
				}
				mPullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	/**
	 * Takes the new classId from the broadcast extra, empties the rows, resets to page 1 and
	 * reloads.
	 */
	BroadcastReceiver classReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			classId = intent.getStringExtra("classId");
			mList.clear();
			currentPage = 1;
			adapter.notifyDataSetChanged();
			getLists();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
		// Listens only for ACTION_SELECT_CLASS through the local broadcast manager.
		broadcastManager.registerReceiver(classReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onActivityCreated; the receiver touches mList and the
		// adapter, which belong to this view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
		super.onDestroyView();
	}
	
	
}
