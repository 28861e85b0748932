/*
 * Shows a grid of cover images and titles for one news category, loaded page by page from the
 * newslist endpoint, with pull-down to restart at page one and pull-up to fetch the next page.
 * onCreate calls init to read the Intent extras and build the image options, setUpView to wire the
 * pull-to-refresh grid and its adapter over mList, then getLists for the first page. getLists
 * shows a progress dialog, posts siteId, classifyId, reqCode and the paging fields, and on reply
 * appends to mList and sets the pull mode: pull-up stays on only while the item count is a
 * multiple of pageSize. Taps open CampusListDetailActivity only for the leader-introduction and
 * teacher-show request codes.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校园风采更多列表
 *
 */
public class CampusImageGridActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private LinearLayout backLayout;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	/**
	 * One Intent is reused for every tap; its extras are overwritten each time.
	 */
	private Intent intent = new Intent();
	private CampusImageGridAdapter adapter;
	private List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
	/**
	 * pageSize is both the requested page size and the yardstick for whether another page may
	 * exist.
	 */
	private static final int pageSize = 15;
	private int currentPage = 1;
	
	private TextView titleTv;
	
	private String siteId;
	private String classifyId;
	private String reqCode;//功能标识
	private String title;//标题
	
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_image_grid);
		
		init();
		setUpView();
		getLists();
	}
	
	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		
		titleTv =  (TextView) findViewById(R.id.include_common_title_tv);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.campus_image_grid_pull_refresh_list);
		
		siteId = getIntent().getStringExtra("siteId");
		classifyId = getIntent().getStringExtra("classifyId");
		reqCode = getIntent().getStringExtra("reqCode");
		title = getIntent().getStringExtra("title");
		
		titleTv.setText(title);
		
		// Every image state falls back to the logo; RGB_565 uses two bytes per pixel instead of
		// four, and corners are rounded with radius 6.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.ic_logo_1)
					.showImageForEmptyUri(R.mipmap.ic_logo_1)
					.showImageOnFail(R.mipmap.ic_logo_1)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new RoundedBitmapDisplayer(6))
					.build();
		imageLoader = ImageLoader.getInstance();
		
	}

	private void setUpView() {
		// 设置下拉刷新和上拉加载 
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(this);
		adapter = new CampusImageGridAdapter(getApplicationContext(),mList);
		mGridView.setAdapter(adapter);
		
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Any open dialog is closed before getLists opens a new one.
				stopProgressDialog();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        mList.clear();
		        currentPage = 1;
		        // A fresh adapter is set over the same, now empty, mList, and currentPage is reset
		        // so the request asks for page one.
		        adapter =new CampusImageGridAdapter(getApplicationContext(),mList);
		        mGridView.setAdapter(adapter);
		        getLists();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				stopProgressDialog();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        // currentPage moves forward before the request and is not moved back if it fails.
		        currentPage ++;
		        getLists();
			}
		});
	}
	
	private void getLists(){
		startProgressDialog(getResources().getString(R.string.hint_loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("pageNum", ""+currentPage);
		params.addBodyParameter("siteId", siteId);
		params.addBodyParameter("classifyId", classifyId);
		params.addBodyParameter("reqCode", reqCode);
		String url = Constant.API_URL+"/rest/mobilecms/newslist";
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				List<Map<String,Object>> lists = new ArrayList<Map<String,Object>>();
				// String.valueOf turns a missing "code" into the text "null", which fails the
				// "0000" check and takes the error branch.
				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));
				if(code.equals("0000")){
					String resultJson = String.valueOf(userMap.get("result"));
					lists = JSONUtil.getlistForJson(resultJson);
					
					if(lists != null && lists.size() > 0){
						mList.addAll(lists);
						// Scrolls to the first item of the new page, e.g. page 3 gives position
						// (3-1)*15 = 30.
						mGridView.setSelection((currentPage-1) * pageSize);
						adapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();
						// E.g. 30 items after page 2 gives 30 % 15 == 0, so both pulls stay on; 37
						// items means a short last page, so only pull-down remains.
						if(mList.size() % pageSize == 0 && lists.size() != 0){
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else{		
						setNotDataPullToRefresh(lists);
					}
				}else{
					ToastUtils.showMessage(msg);
					setNotDataPullToRefresh(lists);
				}
				stopProgressDialog();
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any other exception code shows the no-data message instead.
				if (error.getExceptionCode() == 0) {// 没网络
					ToastUtils.showMessage(R.string.network_unavailable);
				} else {
					ToastUtils.showMessage(R.string.network_nodata);
				}
				// An empty list makes setNotDataPullToRefresh end the refresh and turn off
				// pull-up.
				setNotDataPullToRefresh(new ArrayList<Map<String,Object>>());
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * Handles an empty, failed or error reply: on page one it drops old items so the grid shows
	 * only this reply, then appends lists, ends the refresh, and turns pull-up off unless lists is
	 * non-empty and the count is a multiple of pageSize; with an empty lists, pull-up is always
	 * turned off.
	 */
	private void setNotDataPullToRefresh(List<Map<String,Object>> lists){
		if(currentPage == 1 && mList != null && mList.size() > 0){
			mList.clear();
		}
		mList.addAll(lists);
		adapter.notifyDataSetChanged();
		mPullToRefreshGridView.onRefreshComplete();
		if(mList.size() % pageSize == 0 && lists.size() != 0){
			
		}else{
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Other request codes ignore taps; the size check keeps position within mList.
		if ((reqCode.equals("IntroduceOfLeader") || reqCode.equals("TeacherShow")) 
				&& mList != null && mList.size() > 0) {
			Map<String, Object> map = mList.get(position);
			intent.putExtra("reqCode", reqCode);
			intent.putExtra("cId", String.valueOf(map.get("id")));
			intent.putExtra("title", title);
			intent.setClass(this, CampusListDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title bar layout acts as the back button and closes this screen.
		case R.id.include_common_title_layout:
			this.finish();
			break;
		}
	}
	
	/**
	 * Holds a reference to the list it is given rather than a copy, so changes to mList show after
	 * notifyDataSetChanged.
	 */
	private class CampusImageGridAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, Object>> campusList = new ArrayList<Map<String,Object>>();
		private LayoutInflater inflater;
		
		public CampusImageGridAdapter(Context context,List<Map<String,Object>> list){
			this.campusList = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return campusList.size();
		}

		@Override
		public Object getItem(int position) {
			return campusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageItemHolder holder;
			// Recycled views reuse their holder, so findViewById runs only once per inflated cell.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.campus_image_grid_item, null,false);
				
				holder = new ImageItemHolder();
				holder.headView = (ImageView) convertView.findViewById(R.id.campus_image_grid_item_head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.campus_image_grid_item_name);
				
				convertView.setTag(holder);
			}else{
				holder = (ImageItemHolder)convertView.getTag();
			}
			Map<String, Object> map = campusList.get(position);
			String imgUrl = String.valueOf(map.get("coverImg"));
			// String.valueOf never returns null, so a missing "title" displays as the text "null".
			String name = String.valueOf(map.get("title"));
			holder.nameTv.setText(name == null? null:name);
			
			// coverImg is a relative path joined to Constant.IMAGE_URL; the loader and options
			// come from the enclosing activity.
			imageLoader.displayImage(Constant.IMAGE_URL+imgUrl, holder.headView, options);
			return convertView;
		}
		
		private class ImageItemHolder{
			ImageView headView;
			TextView nameTv;
		}
		
	}
}
