/*
 * Shows a class's style page inside a pull-to-refresh scroll view. One POST endpoint supplies
 * notice, slogan, target and convention text plus a schedule image, and the class news list
 * endpoint with request code ClassStyle supplies a paged grid of class images. Views are bound by
 * xUtils annotation injection in onCreateView, and initView reads the class id from preferences
 * and builds the image display options. setUpView wires the click handlers, the grid adapter over
 * mList and the refresh listener. Refreshes, pull-ups and class-selection broadcasts each call
 * getClassStyle and getImageLists together, and their two callbacks complete independently while
 * sharing currentPage and classId.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassImageGridAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.classgarden.ClassNoticeListActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班风 > 班级公告和图片
 */
public class ClassStyleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * A single Intent instance is reused by onClick for both target screens.
	 */
	private Intent intent = new Intent();
	@ViewInject(R.id.class_garden_class_style_pull_scrollview)
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;
	@ViewInject(R.id.class_garden_class_style_class_image_grid)
	private MyGridView imageGridView;
	private ClassImageGridAdapter adapter;
	/**
	 * Grid rows shared with the adapter by reference; pages are appended, and getImageLists
	 * empties it whenever page 1 is requested.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private ImageLoader imageLoader;

	@ViewInject(R.id.class_garden_class_style_class_notice)
	private TextView noticeTv;
	@ViewInject(R.id.class_garden_class_style_class_slogan)
	private TextView sloganTv;
	@ViewInject(R.id.class_garden_class_style_class_target)
	private TextView targetTv;
	@ViewInject(R.id.class_garden_class_style_class_convention)
	private TextView conventionTv;
	@ViewInject(R.id.class_garden_class_style_class_notice_more)
	private TextView noticeMoreTv;
	@ViewInject(R.id.class_garden_class_style_class_course_img)
	private ImageView courseImg;

	/**
	 * One-based page number sent as pageNum; raised before each pull-up and reset to 1 on
	 * pull-down or class change.
	 */
	private int currentPage = 1;
	/**
	 * Sent as pageSize and used to decide whether another page may exist: a total that is a
	 * multiple of 15 keeps pull-up enabled.
	 */
	private int pageSize = 15;
	private boolean isResult = false;

	private String reqCode;
	private String classId;
	private DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_garden_class_style, container, false);
		// Fills every @ViewInject field from this view; those fields stay null until this runs,
		// and setUpView relies on them.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initView() {
		reqCode = "ClassStyle";
		classId =  PreferencesUtils.getString(getActivity(), "classId");
		imageLoader = ImageLoader.getInstance();
		// Shows the logo while loading, for an empty URI and on failure; caches in memory and on
		// disk, decodes as RGB_565 with in-sample scaling, and a corner radius of 0 gives square
		// corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_logo_3)
				.showImageForEmptyUri(R.mipmap.ic_logo_3)
				.showImageOnFail(R.mipmap.ic_logo_3).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	protected void setUpView() {

		noticeMoreTv.setOnClickListener(this);
		conventionTv.setOnClickListener(this);
		getClassStyle();
		// BOTH allows pull-down reload and pull-up paging; the image callback narrows it to
		// PULL_FROM_START after a short or empty page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		mScrollView = mPullToRefreshScrollView.getRefreshableView();

		
		imageGridView.setOnItemClickListener(this);
		adapter = new ClassImageGridAdapter(getActivity().getApplicationContext(), mList , false);
		imageGridView.setAdapter(adapter);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				getClassStyle();
				
				// Reload page 1 of the grid over a rebuilt adapter, alongside the text fields
				// requested just above.
				mList.clear();
				currentPage = 1;
				adapter = new ClassImageGridAdapter(getActivity(), mList , false);
				imageGridView.setAdapter(adapter);
				getImageLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up also reloads the text fields before asking for the next image page.
				getClassStyle();
				currentPage = currentPage + 1;
				getImageLists();
			}
		});
		getImageLists();
	}
	
	

	/**
	 * Posts classId to the class style endpoint. On code 0000 it fills the four text views from
	 * top-level keys of the response and loads the schedule image.
	 */
	private void getClassStyle(){
		startProgressDialog();
		RequestParams paramsStyle = new RequestParams();
		paramsStyle.addBodyParameter("classId", classId);
		String url = Constant.API_URL + "/rest/mobilecms/classstyle";
		
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,paramsStyle, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
				
				/* 异常情况 */
				String code = String.valueOf(resultMap.get("code"));
				String msg = String.valueOf(resultMap.get("msg"));
				
				if(code.equals("0000")){
					String notice = String.valueOf(resultMap.get("notice"));
					String slogan = String.valueOf(resultMap.get("slogan"));
					String target = String.valueOf(resultMap.get("target"));
					String convention = String.valueOf(resultMap.get("convention"));
					String schedule = String.valueOf(resultMap.get("schedule"));
					
					noticeTv.setText((notice==null) ? "" : notice);
					sloganTv.setText((slogan==null) ? "" : slogan);
					targetTv.setText((target==null) ? "" : target);
					conventionTv.setText((convention==null) ? "" : convention);
					// The schedule value is appended to Constant.IMAGE_URL to form the image
					// address.
					imageLoader.displayImage(Constant.IMAGE_URL + schedule, courseImg, options);
				}else{
					// Any other code shows the server's msg and leaves the fields as they were.
					ToastUtils.showMessage(msg);
				}
				stopProgressDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onStart() {
				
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
				stopProgressDialog();
			}
			
		});
	}
	
	/**
	 * Requests page currentPage of class images. Because it empties mList itself for page 1,
	 * callers that reset currentPage to 1 get a fresh grid.
	 */
	private void getImageLists() {
		if (currentPage == 1) {
			mList.clear();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNum", "" + currentPage);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onStart() {
				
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
						
						// Select the first grid item of the new page, for example item (2-1)*15 =
						// 15 for page 2.
						imageGridView.setSelection((currentPage-1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshScrollView.onRefreshComplete();

						// A full page keeps the total a multiple of pageSize, so pull-up stays on:
						// 30 items keeps BOTH, while 22 items allows only pull-down.
						if (mList.size() % pageSize == 0 && lists.size() != 0) {
							mPullToRefreshScrollView
							.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mPullToRefreshScrollView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else{
						// An empty page goes through the shared end-of-list path with an empty
						// list, which always turns pull-up off.
						setmPullToRefreshScrollView(new ArrayList<Map<String,Object>>());
					}
				} else {
					// lists is still the empty list created above, so nothing is appended and
					// pull-up is turned off.
					lists.clear();
					setmPullToRefreshScrollView(lists);
					ToastUtils.showMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(error.getExceptionCode()==0){
					ToastUtils.showMessage(R.string.network_unavailable);
				}else{
					ToastUtils.showMessage(R.string.network_nodata);
				}
				// A failure ends the refresh animation and turns pull-up off through the same
				// empty-list path.
				setmPullToRefreshScrollView(new ArrayList<Map<String,Object>>());
			}
		});
	}

	/**
	 * Appends lists, redraws the grid and ends the refresh animation. It only ever narrows the
	 * mode to PULL_FROM_START, when the total is not a multiple of pageSize or lists is empty; for
	 * example, 20 rows leaves only pull-down. It never restores BOTH.
	 */
	private void setmPullToRefreshScrollView(List<Map<String, Object>> lists){
		mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshScrollView.onRefreshComplete();
		if (mList.size() % pageSize != 0 || lists.size() == 0) {
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	

	@Override
	public void onClick(View v) {
		// The notice-more label opens the notice list with classId and a title. The convention
		// text opens the detail screen with reqCode ClassContract and the class id under the cId
		// key.
		switch (v.getId()) {
		case R.id.class_garden_class_style_class_notice_more:
			//班级公告
			intent.putExtra("classId", classId);
			intent.putExtra("title", "班级公告");
			intent.setClass(getActivity(), ClassNoticeListActivity.class);
			startActivity(intent);
			break;
		case R.id.class_garden_class_style_class_convention:
			//班级公约
			intent.putExtra("reqCode", "ClassContract");
			intent.putExtra("cId", classId);
			intent.putExtra("title", "班级公约");
			intent.setClass(getActivity(), CampusListDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Takes the broadcast classId and resets to page 1 before reloading, so getImageLists empties
	 * the grid and both the text fields and the images follow the newly selected class.
	 */
	BroadcastReceiver classReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			classId = intent.getStringExtra("classId");
			currentPage = 1;
			getClassStyle();
			getImageLists();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
		// Registers for ACTION_SELECT_CLASS only, through the local broadcast manager.
		broadcastManager.registerReceiver(classReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onActivityCreated; the receiver updates views and the
		// adapter that belong to this view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
		super.onDestroyView();
	}


}
