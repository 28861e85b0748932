/*
 * Shows a class's student honor roll as a paged list with pull-down reload and pull-up paging.
 * Each request posts page size 15, the current page, classId and the fixed reqCode
 * ClassStudentHonorRoll to the class news endpoint, and the callback appends the returned rows to
 * mList. The pull mode works as the "more pages" flag: a short page leaves pull-down only. On a
 * network failure, setmPullToRefreshListView empties the list.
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
import com.meldavo.guoguo.adapter.ClassGardenHonorListAdapter;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentHonorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private HttpUtils http = new HttpUtils();
	private Intent intent = new Intent();
	private LinearLayout backLayout;
	private TextView titleTv;
	private ClassGardenHonorListAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	/**
	 * Rows accumulated across pages; the adapter is built with this list and reqCode, and every
	 * handler changes it before calling notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * 1-based page sent as pageNum: reset to 1 by pull-down, raised by pull-up, and left as is on
	 * failure.
	 */
	private int currentPage = 1;
	/**
	 * Also the end-of-data test: pull-up stays on only while the total row count is a multiple of
	 * this.
	 */
	private int pageSize = 15;
	private String classId;
	private String reqCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_student_honor);
		initView();
		setUpView();
	}
	
	private void initView(){
		backLayout = (LinearLayout)findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.include_common_title_tv);
		titleTv.setText("学生荣誉榜");
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.class_garden_student_honor_list_pull_refresh_list);
		classId = getIntent().getStringExtra("classId");
		reqCode = "ClassStudentHonorRoll";
	}
	
	protected void setUpView(){
		// Both directions start enabled; a short page later narrows this to PULL_FROM_START.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		adapter = new ClassGardenHonorListAdapter(getApplicationContext(), mList, reqCode);
		actualListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clear the rows, restart at page 1 and reattach a fresh adapter before reloading.
				mList.clear();
				currentPage = 1;
				adapter = new ClassGardenHonorListAdapter(getApplicationContext(), mList, reqCode);
				actualListView.setAdapter(adapter);
				getLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Advance before requesting; nothing rolls this back if the request fails.
				currentPage++;
				getLists();
			}
		});
		getLists();
	}
	
	private void getLists(){
		// Clearing here for page 1 means the first load also starts from an empty list.
		if(currentPage == 1){
			mList.clear();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("pageNum", ""+currentPage);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL+"/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp=responseInfo.result;
				List<Map<String,Object>> lists = new ArrayList<Map<String,Object>>();
				Map<String,Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));
				// Only "0000" counts as success; other codes show the server's msg as a toast.
				if(code.equals("0000")){
					String resultJson = String.valueOf(userMap.get("result"));
					lists =JSONUtil.getlistForJson(resultJson);
					if(lists != null && lists.size() > 0){
						mList.addAll(lists);
						// Scroll to the first new row, e.g. page 3 gives (3 - 1) * 15 = position
						// 30.
						actualListView.setSelection((currentPage - 1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
						// 45 rows give 45 % 15 = 0, so pull-up stays on; 52 rows leave 7, so only
						// pull-down remains.
						if(mList.size() % pageSize == 0 && lists.size() != 0){
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else{
						// An empty page 1 clears the list; an empty later page keeps the loaded
						// rows but disables pull-up, since lists.size() is 0.
						if(currentPage == 1 && mList != null && mList.size() > 0){
							mList.clear();
						}
						mList.addAll(lists);
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
						if(mList.size() % pageSize == 0 && lists.size() != 0){
						}else{
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else{
					// lists is still the empty list created above, so pull-up is always turned off
					// here.
					if(currentPage == 1 && mList != null && mList.size() > 0){
						mList.clear();
					}
					mList.addAll(lists);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					if(mList.size() % pageSize == 0 && lists.size() != 0){
					}else{
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					ToastUtils.showMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Exception code 0 is reported as network unavailable, any other code as no data.
				if(error.getExceptionCode() == 0){
					ToastUtils.showMessage(R.string.network_unavailable);
				}else{
					ToastUtils.showMessage(R.string.network_nodata);
				}
				// A failure on any page empties the whole list and switches to pull-down only.
				setmPullToRefreshListView(new ArrayList<Map<String,Object>>());
			}
		});
	}
	
	/**
	 * Replaces the contents of mList with lists and ends the refresh indicator. The mode is left
	 * unchanged only when lists is non-empty and the total is a multiple of 15: passing 15 rows
	 * keeps it, while an empty list sets PULL_FROM_START.
	 */
	private void setmPullToRefreshListView(List<Map<String,Object>> lists){
		if(mList != null && mList.size() > 0){
			mList.clear();
		}
		mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		if(mList.size() % pageSize == 0 && lists.size() != 0){
		}else{
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * The listener is registered, but tapping a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back layout closes this screen.
		case R.id.include_common_title_layout:
			finish();
			break;

		default:
			break;
		}
	}
}
