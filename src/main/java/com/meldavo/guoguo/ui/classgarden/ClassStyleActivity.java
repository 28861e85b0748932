/*
 * Shows a class's profile page: its slogan, goals, convention text and timetable image, with a
 * paged grid of class photos below them inside a pull-to-refresh scroll view. Startup runs
 * initView, which reads the class id and stored user and then starts getClassStyle and setUpView;
 * setUpView fetches the first photo page. Both requests are POSTs that can be in flight together,
 * and each of their callbacks dismisses the one loading dialog, so whichever callback runs first
 * hides it. Pulling down reloads everything from page 1. Pulling up reloads the profile and
 * appends the next photo page. Both pulls and the paging logic share currentPage, pageSize and
 * mList.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.meldavo.guoguo.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 班级风采
 * 
 * 
 */
public class ClassStyleActivity extends BaseActivity implements View.OnClickListener{
	
	
	private LinearLayout backLayout;// 返回
	private TextView titleTv;// 标题栏
	private TextView sloganTv;//班级口号
	private TextView targetTv;//班级基本目标
	private TextView conventionTv;//班级公约
	private ImageView courseImg;// 课程表图片
	
	private MyGridView imageGridView;
	private ClassImageGridAdapter adapter;
	/**
	 * Backing list owned by the grid adapter; it is cleared and appended in place, so the adapter
	 * sees the changes after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	
	private String classId;//班级
	
	private User user;
	
	/**上下拉**/
	private AbImageLoader imageLoader;
	private DisplayImageOptions options;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;
	/**
	 * One-based page number sent as pageNum. It is reset to 1 on pull-down and incremented before
	 * each pull-up request.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	/**
	 * Fixed to "ClassStyle" in initView and sent with every photo-list request.
	 */
	private String reqCode;
	
	/**跳转activity**/
	private Intent intent = new Intent();
	private boolean isResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_class_style);
		initView();
	}
	private void initView(){
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		titleTv.setText("班级风采");
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.class_garden_class_style_pull_scrollview);
		sloganTv = (TextView) findViewById(R.id.class_garden_class_style_class_slogan);
		targetTv = (TextView) findViewById(R.id.class_garden_class_style_class_target);
		conventionTv = (TextView) findViewById(R.id.class_garden_class_style_class_convention);
		conventionTv.setOnClickListener(this);
		courseImg = (ImageView) findViewById(R.id.class_garden_class_style_class_course_img);
		imageGridView = (MyGridView) findViewById(R.id.class_garden_class_style_class_image_grid);
		//班级id
		classId = getIntent().getStringExtra("classId");
		user = (User)PreferencesUtils.getObject(getApplicationContext(), "user");
		reqCode = "ClassStyle";
		imageLoader = AbImageLoader.getInstance(this);
		// The profile request opens the loading dialog; the photo request started by setUpView
		// relies on that same dialog.
		getClassStyle();
		setUpView();
	}
	// 获取班级风采基本情况
	private void getClassStyle() {
		startProgressDialog(getString(R.string.hint_loading));
		RequestParams paramsStyle = new RequestParams();
		paramsStyle.addBodyParameter("classId", classId);
		String url = Constant.API_URL + "/rest/mobilecms/classstyle";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramsStyle,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						// A missing "code" turns into the string "null" through String.valueOf, so
						// it falls into the error branch and shows msg.
						Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
						
						String code = String.valueOf(resultMap.get("code"));
						String msg = String.valueOf(resultMap.get("msg"));
						
						if (code.equals("0000")) {
							String slogan = String.valueOf(resultMap.get("slogan"));
							String target = String.valueOf(resultMap.get("target"));
							String convention = String.valueOf(resultMap.get("convention"));
							String schedule = String.valueOf(resultMap.get("schedule"));
							// The null checks are needed because String.valueOf turns a missing
							// key into the literal text "null", which would otherwise appear on
							// screen.
							sloganTv.setText(resultMap.get("slogan") == null ? "":slogan);
							targetTv.setText(resultMap.get("target") == null ? "":target);
							conventionTv.setText(resultMap.get("convention") == null ? "" :convention);
							// 显示课表图片
							imageLoader.display(courseImg,Constant.IMAGE_URL + schedule);
						} else {
							ToastUtils.showMessage(msg);
						}
						
						stopProgressDialog();
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// An exception code of 0 is treated as no connection; any other code, such
						// as an HTTP status, is reported as no data.
						if(error.getExceptionCode() == 0){
							ToastUtils.showMessage(R.string.network_unavailable);
						}else{
							ToastUtils.showMessage(R.string.network_nodata);
						}
						stopProgressDialog();
					}
				});
	}
	// 初始化上下拉控件
	private void setUpView() {
		// Starts with both pull directions enabled; the photo callbacks later narrow this to
		// PULL_FROM_START once no further page is expected.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		adapter = new ClassImageGridAdapter(getApplicationContext(),
				mList, false);
		imageGridView.setAdapter(adapter);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down also reloads the profile fields, so edits to the slogan or
						// timetable appear without leaving the screen.
						getClassStyle();
						// 下拉刷新
						mList.clear();
						currentPage = 1;
						// A fresh adapter is built over the same mList, so the grid rebinds from
						// an empty state before page 1 arrives.
						adapter = new ClassImageGridAdapter(getApplicationContext(), mList, false);
						imageGridView.setAdapter(adapter);
						getImageLists();// 加载新一页数据
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新刷新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getClassStyle();
						// 上拉加载更多
						currentPage++;
						getImageLists();// 加载新一页数据
					}
				});
		getImageLists();
		
	}
	/**
	 * 获取班级图片列表
	 */	
	private void getImageLists() {
		// Page 1 always starts from an empty list, so a first-page reload never duplicates old
		// photos.
		if (currentPage == 1) {
			mList.clear();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", ""+pageSize);//页面大小
		params.addBodyParameter("pageNum", "" + currentPage);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
						Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
						
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						
						if (code.equals("0000")) {
							String result = String.valueOf(userMap.get("result"));
							lists = JSONUtil.getlistForJson(result);
							// Only a non-empty page is appended; an empty or unparsed result goes
							// to setmPullToRefreshScrollView, which ends the refresh.
							if (lists != null && lists.size() > 0) {
								// 将获取到的list加入
								mList.addAll(lists);
								// 滚动条定位
								imageGridView.setSelection((currentPage - 1) * pageSize);
								// 数据改变刷新adpter
								adapter.notifyDataSetChanged();
								mPullToRefreshScrollView.onRefreshComplete();
								
								// A total that is an exact multiple of pageSize suggests more
								// pages may exist, so pull-up stays on. For example, 30 items
								// keeps BOTH, while 37 items means the last page was short and
								// only pull-down remains.
								if (mList.size() % pageSize == 0&& lists.size() != 0) {
									mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} else {
								setmPullToRefreshScrollView(lists);
							}
						} else {
							// On a non-"0000" code the list is still passed on empty, so the
							// spinner stops and pull-up is turned off before the message is shown.
							lists.clear();
							setmPullToRefreshScrollView(lists);
							ToastUtils.showMessage(msg);
						}
						
						stopProgressDialog();
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						stopProgressDialog();
						if(error.getExceptionCode() == 0){
							ToastUtils.showMessage(R.string.network_unavailable);
						}else{
							ToastUtils.showMessage(R.string.network_nodata);
						}
						// A failed request also ends the refresh and disables pull-up; currentPage
						// is left as it was.
						setmPullToRefreshScrollView(new ArrayList<Map<String, Object>>());
					}
				});
		
	}
	/**
	 * Ends a refresh that brought no usable page. The items passed in are appended and the grid is
	 * refreshed. Pull-up is disabled when the total is not a multiple of pageSize or when nothing
	 * was passed in, so an empty page always stops further loading.
	 */
	private void setmPullToRefreshScrollView(List<Map<String, Object>> lists) {
		this.mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshScrollView.onRefreshComplete();
		if (mList.size() % pageSize != 0 || lists.size() == 0) {
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_common_title_layout:
			finish();
			break;
		case R.id.class_garden_class_style_class_convention:// 班级公约
			// The convention view opens the detail screen only once it shows non-blank text, so a
			// click before the profile loads, or on an empty convention, does nothing.
			String convention = conventionTv.getText().toString().trim();
			if(!TextUtils.isEmpty(convention)){
				String userid = user.getUserId();
				Intent intent = new Intent();
				intent.putExtra("cId", classId);// 班级id
				// The detail screen receives the class id under "cId", the request code
				// "ClassContract", the stored user's id and a fixed title.
				intent.putExtra("reqCode", "ClassContract");// 班级公约
				intent.putExtra("userId", userid);// userId
				intent.putExtra("title", "班级公约");
				intent.setClass(ClassStyleActivity.this,CampusListDetailActivity.class); // 详情页面
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	
}
