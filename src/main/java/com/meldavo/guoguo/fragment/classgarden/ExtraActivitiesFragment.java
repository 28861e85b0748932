/*
 * Shows a paged, pull-to-refresh list of class items fetched from the classnewslist endpoint with
 * request code ClassExtracurricularRecom, and opens CampusListDetailActivity for a tapped row.
 * initView must run before setUpView, because setUpView uses the list view that initView looks up;
 * setUpView then binds the adapter to mList and loads page 1. Pull-down, pull-up and the
 * ACTION_SELECT_CLASS local broadcast each set currentPage or classId and then call getLists. Its
 * callback appends rows into the shared mList and turns pull-up off once a page comes back short.
 * The broadcast receiver is registered in onActivityCreated and unregistered in onDestroyView.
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
import com.meldavo.guoguo.adapter.ExtraActivitiesListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtraActivitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener 
{
	private PullToRefreshListView mPullToRefreshListView;  
	private ListView actualListView;
	private ExtraActivitiesListAdapter adapter;
	private Intent intent = new Intent();
	private String classId,reqCode;//班级id
	
	/**
	 * The backing rows for the adapter, changed in place, so every change must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * currentPage is 1-based and is sent as pageNum. Pull-up raises it, pull-down and a class
	 * change reset it to 1, and a failed request lowers it again.
	 */
	private int currentPage = 1,pageSize = 15;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_class_garden_extra_activities, container, false);
		return view;
	}
	
	@Override
	protected void initView()
	{
		// This is only the starting class; the receiver below replaces classId when another class
		// is selected.
		classId = PreferencesUtils.getString(getActivity(), "classId");
		reqCode = "ClassExtracurricularRecom";
		mPullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.class_garden_extra_activities_pull_refresh_list);
	}
	
	@Override
	protected void setUpView()
	{
		if (mList != null && mList.size()>0) {
			mList.clear();
		}
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);  //可以上拉下拉
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		// The adapter is handed mList itself, so appends made in getLists show up after
		// notifyDataSetChanged.
		adapter = new ExtraActivitiesListAdapter(getActivity().getApplicationContext(),mList);
		actualListView.setAdapter(adapter); //绑定适配器
		
		mPullToRefreshListView.setOnRefreshListener(
			new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
				{
					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Do work to refresh the list here.
					mList.clear();
					currentPage = 1;
					adapter = new ExtraActivitiesListAdapter(getActivity().getApplicationContext(),mList);
					actualListView.setAdapter(adapter); //绑定适配器
					getLists();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) 
				{
					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Do work to refresh the list here.
					currentPage++;
					getLists();
				}
		});
		getLists();//初始获取tab下第一级的列表数据
	}
	
	
	/*初始获取tab下第一级的列表数据*/
	private void getLists()
	{
		RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize",""+pageSize);//条目数
        params.addBodyParameter("pageNum",""+currentPage);//当前页
        params.addBodyParameter("classId",classId);
        params.addBodyParameter("reqCode",reqCode);
        String url = Constant.API_URL+"/rest/mobilecms/classnewslist";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			@Override
			public void onStart()
			{
				stopProgressDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading){}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				String resp = responseInfo.result;
				List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				// String.valueOf turns a missing key into "null", so a reply without code falls
				// into the error branch instead of throwing.
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));
				if (code.equals("0000")) 
				{
					String resultJson = String.valueOf(userMap.get("result"));
					lists = JSONUtil.getlistForJson(resultJson);
					if (lists != null && lists.size() > 0)//获得数据
					{
						mList.addAll(lists);
						// Scrolls to the first row of the page just added; for example page 3 with
						// pageSize 15 selects row 30.
						actualListView.setSelection((currentPage -1) * pageSize);
						adapter.notifyDataSetChanged();  //刷新数据
						mPullToRefreshListView.onRefreshComplete(); //刷新完成
						// A full page leaves the total a multiple of 15 and keeps pull-up on. With
						// 15 + 15 + 7 = 37 rows, 37 % 15 = 7, so only pull-down remains.
						if (mList.size() % pageSize == 0 && lists.size() != 0) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}else {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else { //没有获取到数据
						// This branch runs when lists is null or empty, so the condition below can
						// never hold and the list always ends in PULL_FROM_START mode.
						if (currentPage == 1 && mList != null && mList.size()>0) {
							mList.clear();
						}
						if (lists != null) {
							mList.addAll(lists);
						}
						adapter.notifyDataSetChanged();  //刷新数据
						mPullToRefreshListView.onRefreshComplete(); //刷新完成
						if (mList.size() % pageSize == 0 && lists != null && lists.size()!=0) {
							
						}else {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else //code !="0000"
				{
					if (currentPage == 1 && mList != null && mList.size()>0) {
						mList.clear();
					}
					// lists is still the empty list created above, so nothing is added, and the
					// mode test always falls through to PULL_FROM_START before the server's msg is
					// shown.
					mList.addAll(lists);
					adapter.notifyDataSetChanged();  //刷新数据
					mPullToRefreshListView.onRefreshComplete(); //刷新完成
					if (mList.size() % pageSize == 0 && lists.size()!=0) {
						
					}else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					ToastUtils.showMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullToRefreshListView.onRefreshComplete(); //刷新完成
				if (currentPage > 1) {
					currentPage--;
				}
				// An exception code of 0 is reported as no network; any other code is reported
				// with the no-data message.
				if(error.getExceptionCode()==0){
					//无网络
					ToastUtils.showMessage(R.string.network_unavailable);
				}else{
					//服务器挂了
					ToastUtils.showMessage(R.string.network_nodata);
				}
			}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// The row index is shifted down by one, so position 1 maps to mList index 0 and position 0
		// is not backed by mList.
		Map<String, Object> map = mList.get(position - 1);
		String title = String.valueOf(map.get("title"));
		String cId = String.valueOf(map.get("id"));
		// The same Intent field is reused on every tap; each putExtra overwrites the previous
		// row's values.
		intent.setClass(getActivity().getApplicationContext(), CampusListDetailActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("cId",cId);
		intent.putExtra("reqCode", reqCode);
		startActivity(intent);
	}
	
	
	/**
	 * On a class change, stores the new classId, resets to page 1 and empties the rows. The fetch
	 * only runs for a non-empty id, while the clearing happens either way.
	 */
	BroadcastReceiver classReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			classId = intent.getStringExtra("classId");
			currentPage = 1;
			if (mList != null && mList.size()>0) {
				mList.clear();
			}
			if (classId != null && !classId.equals("")) {
				getLists();
			}
		}};
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
			// Registered here and removed in onDestroyView, so each created view gets exactly one
			// listener.
			broadcastManager.registerReceiver(classReceiver, intentFilter);
		}

		@Override
		public void onDestroyView() {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
			super.onDestroyView();
		}

}
