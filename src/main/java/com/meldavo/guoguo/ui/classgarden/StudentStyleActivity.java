/*
 * Shows a pull-to-refresh grid of one class's items, loaded fifteen at a time by POSTing the class
 * id, page number and a fixed request code to the class news list endpoint. onCreate reads classId
 * from the launching Intent. setUpView then wires the refresh listener and asks for page 1.
 * Pull-down resets the page counter and list before reloading, and pull-up advances currentPage
 * and fetches the next page. The response callback appends rows to mList, which every adapter here
 * is built on, and switches the grid between both pull directions and pull-down only, depending on
 * whether the last page came back full.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassImageGridAdapter;
import com.meldavo.guoguo.ui.base.BaseActivity;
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
 * 学生风采
 * @Custom_ProjectName:GuoGuo
 * @Custom_PackageName:com.meldavo.guoguo.ui.classgarden
 *
 */
public class StudentStyleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout backLayout;
	private TextView titleTv;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	private ClassImageGridAdapter adapter;
	
	private String classId;
	private String reqCode;
	/**
	 * Rows parsed from every page fetched so far. It is emptied on pull-down and on an empty or
	 * failed first page, and is otherwise only appended to, so its size is the total loaded across
	 * pages.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	//分页加载，刷新
	public int currentPage = 1;
	/**
	 * Sent as pageSize, and also used to compute scroll offsets and to judge whether the loaded
	 * total ends on a full page.
	 */
	public int pageSize = 15;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_student_style);
		initView();
		setUpView();
	}
	
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		titleTv.setText("学生风采");
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.class_garden_student_style_grid_pull_refresh_list);
		
		classId = getIntent().getStringExtra("classId");
		reqCode = "ClassStudentStyle";
	}



	protected void setUpView() {
		if (mList!=null && mList.size()>0){
			mList.clear();
		}
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式支持上拉还是下拉
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);
		adapter = new ClassImageGridAdapter(getApplicationContext(),  mList, false);
		mGridView.setAdapter(adapter);
		
		// Pull-down builds a new adapter over the emptied list and restarts at page 1. Pull-up
		// only bumps the page, so the next reply is appended after the rows already loaded.
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			 
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mList.clear();
				currentPage = 1;
				adapter = new ClassImageGridAdapter(getApplicationContext(),  mList, false);
				mGridView.setAdapter(adapter);
				getLists();
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				currentPage++;
				getLists();
			}
		});
		
		getLists();
	}
	
	//获取学生风采
	private void getLists() {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", pageSize+"");
		params.addBodyParameter("pageNum", currentPage+"");
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);

		String url = Constant.API_URL +"/rest/mobilecms/classnewslist";
		
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
				if (code.equals("0000")) {
					String resultJson = String.valueOf(userMap.get("result"));
					lists = JSONUtil.getlistForJson(resultJson);
					if (lists != null && lists.size() > 0) {
						mList.addAll(lists);
						// Scrolls to the first row of the page just added: on page 3 that is (3 -
						// 1) * 15 = 30.
						mGridView.setSelection((currentPage - 1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();
						// 不满一页时只允许下拉刷新
						if (mList.size() % pageSize == 0 && lists.size() != 0) {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					} else {
						// An empty successful reply on page 1 empties the grid. On later pages
						// nothing is added and the rows already shown stay.
						if (currentPage == 1 && mList!=null && mList.size()>0){
							mList.clear();
						}
						mList.addAll(lists);
						adapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();
						// 不满一页时只允许下拉刷新
						if (mList.size() % pageSize != 0 || lists.size() == 0) {
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					}

				}else {
					// With a non-success code, lists is still the empty list made above. So this
					// only clears page 1 and turns pull-up off before the server's msg is shown.
					if (currentPage == 1 && mList!=null && mList.size()>0){
						mList.clear();
					}
					mList.addAll(lists);
					adapter.notifyDataSetChanged();
					mPullToRefreshGridView.onRefreshComplete();
					// 不满一页时只允许下拉刷新
					if (mList.size() % pageSize != 0 || lists.size() == 0) {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					ToastUtils.showMessage(msg);
				}
				stopProgressDialog();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (error.getExceptionCode() == 0) {// 无网络
					ToastUtils.showMessage(R.string.network_unavailable);
				} else {
					ToastUtils.showMessage(R.string.network_nodata);
				}
				mPullToRefreshGridView.onRefreshComplete();
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// page 1 is never lowered.
				if (currentPage > 1) {
					currentPage--;
				}
				stopProgressDialog();
			}
		});
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_common_title_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}


}
