/*
 * Shows a pull-to-refresh grid of one class's teacher items, paged fifteen at a time, and opens a
 * detail screen when an item is tapped. setUpView picks the endpoint and request code from the
 * classType extra, builds the adapter over mList and requests page 1. Pull-down resets to page 1,
 * and pull-up advances currentPage before calling getLists again. getLists shows a progress dialog
 * and POSTs the paging and class parameters; its callback appends parsed rows to mList. Empty,
 * error and failed replies all end in setmPullToRefreshGridView, which stops the refresh and can
 * limit the grid to pull-down.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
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
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseActivity;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 教师风采
 * @Custom_ProjectName:GuoGuo
 * @Custom_PackageName:com.meldavo.guoguo.ui.classgarden
 *
 */
public class TeacherStyleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout backLayout;
	private TextView titleTv;
	/**
	 * A single Intent reused for every item tap. Its target and the same three extras are set
	 * again before each startActivity, so earlier values are overwritten.
	 */
	private Intent intent = new Intent();
	private ImageLoader imageLoader;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	private ClassImageGridAdapter adapter;
	
	private String classId;
	private String classType;
	private String reqCode;
	private String url;
	/**
	 * Set to true in initView before any adapter is built, and passed to every
	 * ClassImageGridAdapter made here.
	 */
	private boolean isTeacherFlag = false;
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	public int currentPage = 1;//分页加载，刷新
	public int pageSize = 15;
	private User user;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_teacher_style);
		initView();
		setUpView();
	}
	
	private void initView() {

		user = (User) PreferencesUtils.getObject(getApplicationContext(),"user");
		classId = getIntent().getStringExtra("classId");
		classType =  getIntent().getStringExtra("classType");
		isTeacherFlag = true;
		imageLoader =ImageLoader.getInstance();
		
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		titleTv.setText("教师风采");
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.class_garden_teacher_style_grid_pull_refresh_list);
	}
	
	private void setUpView() {
		// Calling equals on the constant keeps a missing classType extra from throwing. Null, or
		// any value other than "1", selects the class news list endpoint and the plain request
		// code.
		if ("1".equals(classType)){
			 url = Constant.API_URL +"/rest/mobilecms/org/classnewslist";
			 reqCode = "ClassTeacherStyleTR";
		}else{
			url = Constant.API_URL  +"/rest/mobilecms/classnewslist";
			reqCode = "ClassTeacherStyle";
		}
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式支持上拉还是下拉
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);
		adapter = new ClassImageGridAdapter(getApplicationContext(),  mList, isTeacherFlag);
		mGridView.setAdapter(adapter);
		
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			 
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mList.clear();
				currentPage = 1;
				adapter = new ClassImageGridAdapter(getApplicationContext(),  mList, isTeacherFlag);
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
	
	// 获取教师风采
	private void getLists() {
		startProgressDialog(getString(R.string.hint_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", pageSize+"");
		params.addBodyParameter("pageNum", currentPage+"");
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);

		
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				// Page 1 replaces the grid's rows before the reply is examined, both on the first
				// load and after a pull-down. So even an error reply on page 1 leaves the list
				// empty.
				if (currentPage == 1) {
					mList.clear();
				}
				List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));

				if (code.equals("0000")) {
					lists.clear();
					String resultJson = String.valueOf(userMap.get("result"));
					lists = JSONUtil.getlistForJson(resultJson);
					if (lists != null && lists.size() > 0) {
						mList.addAll(lists);
						// Scrolls to the first row of the new page, e.g. index (2 - 1) * 15 = 15
						// after page 2 arrives.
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
						setmPullToRefreshGridView(lists);
					}

				} else {
					// The empty list made above is passed here. A non-success code therefore adds
					// no rows, but still ends the refresh animation and disables pull-up.
					setmPullToRefreshGridView(lists);
					ToastUtils.showMessage(msg);
				}
				stopProgressDialog();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (error.getExceptionCode() == 0) {
					ToastUtils.showMessage(R.string.network_unavailable);
				} else {
					ToastUtils.showMessage(R.string.network_nodata);
				}
				// An empty list makes the helper stop the refresh and turn pull-up off;
				// currentPage keeps the value the listener gave it.
				setmPullToRefreshGridView(new ArrayList<Map<String, Object>>());
				stopProgressDialog();
			}
		});

	}
	
	/**
	 * Shared ending for replies that bring no rows: it clears stale rows on page 1, appends what
	 * was passed, redraws and stops the refresh indicator. It can only narrow the mode to
	 * pull-down; a later full page handled in onSuccess sets both directions again.
	 */
	private void setmPullToRefreshGridView(List<Map<String, Object>> lists) {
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map;
		// position indexes mList directly, so the grid must show this same list in the same order.
		map = mList.get(position);
		String title  = String.valueOf(map.get("title"));
		String tearcherId = String.valueOf(map.get("id"));
	
		intent.setClass(TeacherStyleActivity.this,CampusListDetailActivity.class);
		intent.putExtra("title", title);
		// The item's id is sent as cId, and the current reqCode goes with it so the detail screen
		// gets the same request code chosen in setUpView.
		intent.putExtra("cId", tearcherId);
		intent.putExtra("reqCode", reqCode);
		startActivity(intent);
		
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

}
