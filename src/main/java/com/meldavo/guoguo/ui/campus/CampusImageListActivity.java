/*
 * Shows a pull-to-refresh list of image entries for one campus category, fetched page by page from
 * the CMS news-list endpoint. The site, category, request code and title come from the launching
 * intent. onCreate shows a progress dialog, reads the extras and configures the image loader,
 * wires the list and its refresh listener, then requests page 1. Each response appends to mList,
 * the one list shared by the activity and its inner adapter. Pulling down clears mList and reloads
 * page 1, pulling up advances currentPage, and after each load the pull mode drops to pull-down
 * only once a page comes back short.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampusImageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private TextView titleTv;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	
	private CampusImageListAdapter adapter;
	/**
	 * Reused for every row click; each click overwrites the same three extras before starting the
	 * detail screen.
	 */
	private Intent intent = new Intent();
	
	private String siteId;
	private String classifyId;
	private String reqCode;
	private String title;
	
	/**
	 * Backing data for the adapter, which holds this same list object, so adding to or clearing it
	 * here changes what the list shows after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	
	/**
	 * 1-based page number sent as pageNum; only the refresh callbacks change it.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_image_list);
		// This dialog is closed by stopProgressDialog in whichever network callback answers the
		// first request.
		startProgressDialog(getResources().getString(R.string.hint_loading));
		init();
		setUpView();
		getLists();
	}

	private void init(){
		backLayout = (LinearLayout)findViewById(R.id.include_common_title_layout);
		backLayout.setOnClickListener(this);
		
		titleTv = (TextView)findViewById(R.id.include_common_title_tv);
		
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.campus_image_list_pull_refresh_list);
		
		siteId = getIntent().getStringExtra("siteId");
		classifyId = getIntent().getStringExtra("classifyId");
		reqCode = getIntent().getStringExtra("reqCode");
		title = getIntent().getStringExtra("title");
		
		titleTv.setText(title);
		
		// The loading, empty-URL and failure placeholders are the same image; images are cached in
		// memory and on disk and decoded as RGB_565.
		imageLoader = ImageLoader.getInstance(); 
		options = new DisplayImageOptions.Builder() 
			.showImageOnLoading(R.mipmap.ic_logo_3) 
			.showImageForEmptyUri(R.mipmap.ic_logo_3) 
			.showImageOnFail(R.mipmap.ic_logo_3) 
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.considerExifParams(true) 
			.bitmapConfig(Bitmap.Config.RGB_565) 
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(0)) 
		.build();
		// Configures the ImageLoader singleton here, before setUpView attaches the adapter, so it
		// is ready before any row asks for an image.
		initImageLoaderTwo(getApplicationContext());
	}
	
	private void setUpView(){
		// BOTH allows pull-down to reload and pull-up to fetch the next page; the load callbacks
		// may later narrow this to PULL_FROM_START.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		adapter = new CampusImageListAdapter(getApplicationContext(), mList);
		actualListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉显示的最近更新时间
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A new adapter over the emptied list is attached so the view restarts from the
				// top before page 1 is requested again.
				mList.clear();
				currentPage = 1;
				adapter = new CampusImageListAdapter(getApplicationContext(), mList);
				actualListView.setAdapter(adapter);
				getLists();// 数据加载
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The counter is advanced before the request so getLists sends the next pageNum,
				// e.g. 3 after page 2 was shown.
				currentPage+=1;  
				getLists();// 数据加载
			}
		});
	}
	
	/**
	 * Posts a request for the current page; the callback adds the returned rows to mList and uses
	 * the row count to decide whether pulling up may fetch more.
	 */
	private void getLists(){
		RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", ""+pageSize);
        params.addBodyParameter("pageNum", ""+currentPage);
        params.addBodyParameter("siteId", siteId);
        params.addBodyParameter("classifyId", classifyId);
        params.addBodyParameter("reqCode", reqCode);
        String url = Constant.API_URL + "/rest/mobilecms/newslist";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                // The response is parsed into a map; code 0000 means success, and result then
                // holds the JSON array of rows.
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if(code.equals("0000")){                   								
                    String resultJson = String.valueOf(userMap.get("result"));   
                    lists = JSONUtil.getlistForJson(resultJson);
                    if(lists != null && lists.size()>0){
    					mList.addAll(lists);
    					// Scrolls to the first row of the page just loaded: for page 3 with
    					// pageSize 15 that is index 30.
    					actualListView.setSelection((currentPage-1)*pageSize);
    					adapter.notifyDataSetChanged();
    					mPullToRefreshListView.onRefreshComplete();
				    	
    					// A whole multiple of pageSize means another page may exist: 30 rows keeps
    					// BOTH, while 37 rows (remainder 7) leaves only pull-down, so no further
    					// page is asked for.
    					if(mList.size()%pageSize == 0 && lists.size() != 0){	
    						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    					}else{
    						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    					} 
    				}else{
    					// On page 1 an empty result clears the rows still in mList; on later pages
    					// the shown rows are kept and only the refresh indicator is stopped.
    					if(currentPage == 1 && mList != null && mList.size() >0 ){ //无数据时改变提示
    						mList.clear();
    					}
    					mList.addAll(lists);
    					adapter.notifyDataSetChanged();
    					mPullToRefreshListView.onRefreshComplete();
    					// An empty page always takes this branch, because lists.size() is 0, so
    					// pulling up is turned off.
    					if(mList.size()%pageSize != 0 || lists.size() == 0){
    						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    					}
				    	
    				}												
                }else{
                	// Non-0000 codes take the same empty-page path with the still-empty list, then
                	// show the server's msg.
                	if(currentPage == 1 && mList != null && mList.size() >0 ){ //无数据时改变提示
						mList.clear();
					}
					mList.addAll(lists);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					if(mList.size()%pageSize != 0 || lists.size() == 0){
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
                	ToastUtils.showMessage(msg); // 返回请求接口失败信息
                }
				stopProgressDialog();//关闭进度条
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.getExceptionCode();
                ToastUtils.showMessage(msg);
                // The empty list makes setNotDataPullToRefresh stop the refresh animation and turn
                // off pull-up.
                setNotDataPullToRefresh(new ArrayList<Map<String, Object>>());
                stopProgressDialog();//关闭进度条
            }
        });		
	}
	
	/**
	 * End-of-load handling for empty or failed loads: clears old rows only on page 1, appends what
	 * was passed, stops the refresh indicator, and leaves only pull-down when the total is not a
	 * whole number of pages or nothing arrived.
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
		// Only these three request codes open a detail screen; taps in other categories do
		// nothing.
		if(reqCode.equals("OrgShow") || reqCode.equals("StudentFood") ||reqCode.equals("MoralityEducation")){
			if(mList != null && mList.size() >0 ){
				// The pull-to-refresh list adds a header row at position 0, so one is subtracted
				// to index mList.
				Map<String, Object> map = mList.get(position - 1);
				intent.putExtra("reqCode", reqCode);
				// The row id is passed as the string cId; a missing id becomes the text null
				// through String.valueOf.
				intent.putExtra("cId", String.valueOf(map.get("id")));
				intent.putExtra("title", title);
				intent.setClass(CampusImageListActivity.this, CampusListDetailActivity.class);
				startActivity(intent);
			}
		}
	}
	
	  /**
	   * Builds a global ImageLoader configuration: three worker threads below normal priority,
	   * LIFO order so the most recently requested images load first, and MD5-named files in a
	   * GuoGuo/ImageCache/SchoolCampus folder from StorageUtils.
	   */
	  public void initImageLoaderTwo(Context context) {
		 
  	    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "GuoGuo/ImageCache/SchoolCampus");
  	    // One eighth of the maximum heap sizes the LRU memory cache: a 64 MB heap gives 8 MB.
  	    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
  	    int memoryCacheSizeTwo = memoryCacheSize / 8;
  	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
  	            .threadPoolSize(3)  //  线程池内加载的数量  
  	            .threadPriority(Thread.NORM_PRIORITY - 2)   
  	            .denyCacheImageMultipleSizesInMemory()   
  	            .memoryCacheExtraOptions(800, 500) // maxwidth, max height 即保存在缓存中的图片的最大长宽  
  	            .memoryCache(new LruMemoryCache(memoryCacheSizeTwo))   
  	            .memoryCacheSize(5120)   
  	            .memoryCacheSizePercentage(13)   
  	            .memoryCache(new FIFOLimitedMemoryCache(5120))  
  	            .memoryCache(new LargestLimitedMemoryCache(5120))  
  	            .memoryCache(new LRULimitedMemoryCache(5120))  
  	            .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  
  	            .memoryCache(new WeakMemoryCache())  
  	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
  	            .diskCacheSize(50 * 1024 * 1024)//50M 硬盘缓冲区大小   
  	            .diskCache(new UnlimitedDiskCache(cacheDir))  
  	            .tasksProcessingOrder(QueueProcessingType.LIFO)  
  	            .writeDebugLogs()  
  	            .build();  
  	    imageLoader.init(config);  
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.include_common_title_layout:
				finish();
				break;
		}
	}
	
	/**
	 * Reads the same list as the activity; each row shows its coverImg appended to
	 * Constant.IMAGE_URL and the activity title on an orange background.
	 */
	private class CampusImageListAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> campusList = new ArrayList<Map<String, Object>>();

		public CampusImageListAdapter(Context context, List<Map<String, Object>> campusList){
			this.campusList = campusList;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageItemHolder holder;
			// Rows are recycled: a new view and holder are built only when no convertView is
			// offered, otherwise the holder kept in its tag is reused.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.campus_image_list_item, null, false);
				holder = new ImageItemHolder();
				holder.headView = (ImageView) convertView.findViewById(R.id.campus_image_list_item_head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.campus_image_list_item_name);
				convertView.setTag(holder);
			}else{
				holder = (ImageItemHolder) convertView.getTag();
			}
			
			// String.valueOf turns a missing coverImg into the text null, which is then appended
			// to the image base URL.
			String imgUrl = String.valueOf(campusList.get(position).get("coverImg"));

			holder.nameTv.setBackgroundColor(Color.parseColor("#ff7f00"));
			holder.nameTv.setText(title);
			imageLoader.displayImage(Constant.IMAGE_URL + imgUrl, holder.headView, options);

			return convertView;
		}
		
		/**
		 * Keeps the two child views of a row so findViewById runs once per inflated view.
		 */
		private class ImageItemHolder{
			
			ImageView headView;
			TextView nameTv;
		}
	}
}
