/*
 * Shows a paged pull-to-refresh list of news entries for one campus category, using the site,
 * category, request code, title and rimSchool flag from the launching intent. xUtils injection in
 * onCreate binds the views, then setUpView reads the extras and wires the list, and page 1 is
 * requested. Each response appends to mList, shared with CampusList1Adapter, and pulling is cut
 * back to refresh only once a page comes back short. The rimSchool flag selects the org news
 * endpoint and lets any row open the detail screen.
 */
package com.meldavo.guoguo.ui.campus;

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
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CampusList1Adapter;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampusList1Activity extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.campus_list1_back_layout)
	private LinearLayout backLayout;
	
	@ViewInject(R.id.campus_list1_title_tv)
	private TextView titleTv;
	
	@ViewInject(R.id.campus_list1_pull_refresh_list)
	private PullToRefreshListView mPullToRefreshListView;
	
	private ListView actualListView;
	
	private CampusList1Adapter adapter;
	
	private Intent intent = new Intent();
	
	private Bundle bundle = new Bundle();
	
	private String siteId;
	private String classifyId;
	private String reqCode;
	private String title;
	/**
	 * When true, requests go to the org endpoint and every row opens the detail screen.
	 */
	private boolean rimSchool;
	
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	
	private int currentPage = 1;
	/**
	 * Used to compute the scroll position and to decide whether another page may exist; the
	 * request sends the literal 15, so both must stay equal.
	 */
	private static final int pageSize = 15;
	
	private HttpUtils http = new HttpUtils();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_list1);
		// Must run after setContentView and before setUpView, since the annotated views stay null
		// until injected.
		ViewUtils.inject(CampusList1Activity.this);
		setUpView();
		getLists();
	}
	
	private void setUpView(){
		siteId = getIntent().getStringExtra("siteId");
		classifyId = getIntent().getStringExtra("classifyId");
		reqCode = getIntent().getStringExtra("reqCode");
		title = getIntent().getStringExtra("title");
		rimSchool = getIntent().getBooleanExtra("rimSchool", false);
		
		titleTv.setText(title);
		
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		adapter = new CampusList1Adapter(getApplicationContext(), mList);
		actualListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉显示的最近更新时间
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mList.clear();
				currentPage = 1;
				// Attaching a new adapter over the emptied list resets the view before page 1 is
				// fetched.
				adapter = new CampusList1Adapter(getApplicationContext(), mList);
				actualListView.setAdapter(adapter);
				getLists();// 数据加载
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				currentPage+=1;  
				getLists();// 数据加载
			}
		});
	}
	
	private void getLists(){
		
		// Every request, pull-to-refresh ones included, shows its own progress dialog, closed in
		// onSuccess or onFailure.
		startProgressDialog(getResources().getString(R.string.hint_loading));
		
		RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("pageNum", ""+currentPage);
        params.addBodyParameter("siteId", siteId);
        params.addBodyParameter("classifyId", classifyId);
        params.addBodyParameter("reqCode", reqCode);
        
        String url = Constant.API_URL + "/rest/mobilecms/newslist";
        // rimSchool requests go to the org news list with the same parameters.
        if(rimSchool){
        	 url = Constant.API_URL + "/rest/mobilecms/org/newslist";
        }
        
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if(code.equals("0000")){
                	String resultJson = String.valueOf(userMap.get("result"));   
                	lists = JSONUtil.getlistForJson(resultJson);
                    if(lists != null && lists.size()>0){
    					mList.addAll(lists);
    					// Jumps to the first row of the new page, e.g. index 15 when page 2
    					// arrives.
    					actualListView.setSelection((currentPage-1)*pageSize);
    					adapter.notifyDataSetChanged();
    					mPullToRefreshListView.onRefreshComplete();
				    	
    					// Pull-up stays on only while the total is a multiple of 15: 45 rows keeps
    					// BOTH, 52 rows allows only refreshing.
    					if(mList.size()%pageSize == 0 && lists.size() != 0){	
    						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    					}else{
    						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    					} 
    				}else{
    					// A successful but empty result is treated as no data: page 1 is cleared
    					// and pull-up is turned off.
    					setNotDataPullToRefresh(lists);
					}           					
				}else{
                	ToastUtils.showMessage(msg);
                	setNotDataPullToRefresh(lists);
				}
                stopProgressDialog();//关闭进度条
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                int errorCode = error.getExceptionCode();
                if (errorCode == 0) { // 等于0未连接，wifi和数据都未打开
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                	// 已连接网络但是网络不可用，手机卡欠费
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                stopProgressDialog();//关闭进度条
                setNotDataPullToRefresh(new ArrayList<Map<String,Object>>());
            }
        });		
	}
	
	
	/**
	 * Clears old rows only for page 1, appends the given rows, ends the refresh animation, and
	 * turns off pull-up when the total is not a whole page multiple or nothing was added.
	 */
	private void setNotDataPullToRefresh(List<Map<String, Object>> lists){
		 if(currentPage == 1 && mList != null && mList.size() >0 ){ //无数据时改变提示
				mList.clear();
			}
			mList.addAll(lists);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			if(mList.size()%pageSize != 0 || lists.size() == 0){
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} 
	}
	
		

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header row takes position 0, so one is subtracted to index mList.
		Map<String, Object> map= mList.get(position - 1);
		// These six request codes open the detail screen with the row id as cId.
		if(reqCode.equals("RecentNews") || reqCode.equals("NewsOfSchool") || reqCode.equals("NewsOfEdu") || reqCode.equals("IntroduceOfSchool") || reqCode.equals("ThingsInSchool") || reqCode.equals("ResearchNews")){
			intent.putExtra("reqCode", reqCode);
			intent.putExtra("cId", String.valueOf(map.get("id")));
			intent.putExtra("title", title);
			intent.setClass(CampusList1Activity.this, CampusListDetailActivity.class);
			startActivity(intent);  
		}
		
		// For nearby-school lists every row opens the detail screen, whatever the request code.
		if(rimSchool){
			intent.putExtra("reqCode", reqCode);
			intent.putExtra("cId", String.valueOf(map.get("id")));
			intent.putExtra("title", title);
			intent.setClass(CampusList1Activity.this, CampusListDetailActivity.class);
			startActivity(intent);  
		}
		
	}

	/**
	 * The annotation binds this handler to the back layout, so no listener is set in code.
	 */
	@OnClick({R.id.campus_list1_back_layout})
	private void onBackClick(View view){
		finish();
	}


}
