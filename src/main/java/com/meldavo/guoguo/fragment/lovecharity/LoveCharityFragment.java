/*
 * Shows four charity pages in one swipeable ViewPager: a WebView listing lost children, then three
 * paged lists fetched by POST for education donation, mutual help and emergency help. setUpView
 * uses the views looked up in initView, so initView must run first. The radio group and the pager
 * drive each other, and a thin strip under the tabs slides with the page scroll. Each list keeps
 * its own page counter but shares pageSize. A fetch appends results and sets pull-up (load more)
 * on only while the total is a multiple of pageSize.
 */
package com.meldavo.guoguo.fragment.lovecharity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.EduCoopListAdapter;
import com.meldavo.guoguo.adapter.EmerHelpListAdapter;
import com.meldavo.guoguo.adapter.LoveHelpListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.lovecharity.LostChildDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.BaseViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 爱心公益
 */
public class LoveCharityFragment extends BaseFragment {
	private View view;
	
	private EaseTitleBar titleBar; // 标题栏
	
	/**
	 * The order of mViewList fixes the page indices that the radio handlers use: 0 lost children,
	 * 1 education, 2 love help, 3 emergency help.
	 */
	private ViewPager mViewPager = null;
	/**
	 * The sliding tab indicator strip; initView sets its width to one quarter of the screen width.
	 */
	private TextView mTextView = null;
	private ArrayList<View> mViewList = new ArrayList<View>();
	
	private RadioGroup radioGroup = null;
	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;
	private RadioButton radioButton4 = null;
	
	private View lostchildView ; 		// 走失儿童
	private WebView webView;			// 走失儿童
	
	private View eduCoopView ; 				// 教育合作
	private PullToRefreshListView mEduCoopPullToRefreshListView;
	private ListView eduCoopListView; 	
	private EduCoopListAdapter adapter;
	private List<Map<String, Object>> eduCoopList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Page counters are 1-based and sent as pageNum; pull-down resets one to 1 and pull-up
	 * increments it before fetching.
	 */
	private int currentPage = 1;
	private int loveHelpPage = 1;
	private int emerHelpPage = 1;
	/**
	 * Shared page size, used for the request, the scroll offset and the test for a full last page.
	 */
	private int pageSize = 15;
	
	private View loveHelpView ; 			// 爱心互助
	private PullToRefreshListView mLoveHelpPullToRefreshListView;
	private ListView loveHelpListView; 	
	private LoveHelpListAdapter loveHelpAdapter;
	private List<Map<String, Object>> mLoveHelpList = new ArrayList<Map<String, Object>>();
	
	private View emerHelpView ; 		// 紧急求助
	private RelativeLayout emerHelpMsg;		// 无数据提示信息
	private PullToRefreshListView mEmerHelpPullToRefreshListView;
	private ListView emerHelpListView; 	
	private EmerHelpListAdapter emerHelpAdapter;
	private List<Map<String, Object>> emerHelpList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Sent only with the emergency help request.
	 */
	private String regionId; 			// 地区ID
	/**
	 * Read from the fragment arguments; one specific value switches the fragment into a locked
	 * single-list mode.
	 */
	private String title;
	
	int tmpState = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_love_charity, container, false);
	}
	
	@Override
	protected void initView() {
		titleBar = (EaseTitleBar) getView().findViewById(R.id.love_charity_title_bar);
		
		mTextView = (TextView) getView().findViewById(R.id.textView);
		mViewPager = (ViewPager) getView().findViewById(R.id.viewPager);
		
		radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) getView().findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) getView().findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) getView().findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) getView().findViewById(R.id.radioButton4);

		// The pages are inflated with no parent because the pager adapter adds and removes them
		// from its container.
		lostchildView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_lost_child_list, null);		// 走失儿童
		eduCoopView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_edu_coop_list, null);
		loveHelpView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_love_help_list, null);
		emerHelpView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_emer_help_list, null);

		mViewList.add(lostchildView);
		mViewList.add(eduCoopView);
		mViewList.add(loveHelpView);
		mViewList.add(emerHelpView);
		
		// The strip width is one quarter of the screen, e.g. a 1080px display gives 270px per tab.
		int width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth() / mViewList.size();
		
		// The strip is 3dp tall; at density 3 that is (int)(9 + 0.5) = 9px.
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(width, dip2px(3)));
	}

	@Override
	protected void setUpView() {
		titleBar.setTitle("爱心公益");
		titleBar.setLeftImageResource(R.mipmap.ic_common_title_back_normal);
		// The cast requires the host activity to be MainActivity.
		titleBar.setLeftLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).gobackFragment(Constant.backFragment);
			}
		});
		// This runs before the listener is attached, so it only marks the first tab and does not
		// move the pager.
		radioButton1.setChecked(true);			// 默认选中第一项
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The current-item checks skip redundant moves when the check change was itself
				// caused by onPageSelected, since the two listeners call each other.
				int current = mViewPager.getCurrentItem();
				switch (checkedId) {
				case R.id.radioButton1:
					if(current != 0){
						mViewPager.setCurrentItem(0);
					}
					break;
				case R.id.radioButton2:
					if(current != 1){
						mViewPager.setCurrentItem(1);
					}
					break;
				case R.id.radioButton3:
					if(current != 2){
						mViewPager.setCurrentItem(2);
					}
					break;
				case R.id.radioButton4:
					if(current != 3){
						mViewPager.setCurrentItem(3);
					}
					break;
				default:
					break;
				}
			}
		});
		
		
		mViewPager.setAdapter(new PagerAdapter(){
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own View (see instantiateItem), so an identity
				// check is enough.
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				 // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。 
				if(mViewList.get(position).getParent() != null) {
					container.removeView(mViewList.get(position));
				}
				container.addView(mViewList.get(position));
				return mViewList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only removes the view from the container; it stays in mViewList so
				// instantiateItem can add the same instance again.
				container.removeView(mViewList.get(position));
			}

			@Override
			public int getCount() {
				return mViewList.size();
			}
			
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The offset is (position + fraction) * strip width; e.g. halfway from page 1 to 2
				// with a 270px strip gives (1 + 0.5) * 270 = 405.
				int x = (int) ((arg0 + arg1) * mTextView.getWidth());
				((View)mTextView.getParent()).scrollTo(-x, mTextView.getScrollY());
			}
			@Override
			public void onPageScrollStateChanged(int arg0) { }
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tabs in step with swipes; positions outside 0 to 3 change nothing.
				if(arg0 ==0){
					radioButton1.setChecked(true);
				} else if(arg0 ==1){
					radioButton2.setChecked(true);
				} else if(arg0 ==2){
					radioButton3.setChecked(true);
				} else if(arg0 ==3){
					radioButton4.setChecked(true);
				}
			}
		});
		
		if(this.getArguments() != null){
			title = this.getArguments().getString("title");
			// With this title the fragment opens directly on the education page, retitles the bar
			// and locks swiping, which needs the layout's pager to be a BaseViewPager.
			if(title != null && !title.equals("") && title.equals("教育捐助")){
				titleBar.setTitle("公益动态");
				radioButton2.setChecked(true);
				mViewPager.setCurrentItem(1);				// 教育捐助为第二页
				// A progress dialog is shown here, and getEduCoopLists starts one again for its
				// request.
				startProgressDialog();
				
				((BaseViewPager)mViewPager).setScrollable(false);		// 禁止左右滑动
			}
		}
		
		regionId = PreferencesUtils.getString(this.getActivity(), "regionId");		// 获取regionId
		// Falls back to a fixed region only when no value is stored; an empty stored string passes
		// through unchanged.
		if(null == regionId){
			regionId = "370000";
		}
		
		// All four pages start loading now, not when their tab is first shown.
		initLostChild();			// 走失儿童
		initEduCoopData();		// 教育合作
		initLoveHelpData();		// 爱心互助
		initEmerHelpData(); 	// 紧急求助
	}
	
	@Override
	public int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 2.75 gives
		// (int)(8.25 + 0.5) = 8.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/* 像素转成dp */
	public int px2dip(float pxValue) {
		// Same rounding the other way, e.g. 10px at density 3 gives (int)(3.33 + 0.5) = 3dp.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 走失儿童
	 */
	private void initLostChild(){
		webView = (WebView) lostchildView.findViewById(R.id.lost_child_list_webview);
		// The page's script needs JavaScript enabled to reach the "js2java" bridge, which exposes
		// only the annotated method of JSInvokeClass.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInvokeClass(), "js2java");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		// The list page is loaded from the same API host that the other tabs query.
		webView.loadUrl(Constant.API_URL + "/rest/mobilecms/listChild");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Stops web loading while the fragment is hidden and reloads the list when it is shown
		// again; the null check covers calls made before initLostChild.
		super.onHiddenChanged(hidden);
		if(webView != null){
			if (hidden) {
				webView.stopLoading(); // 在这里停止webView的加载动作
			} else {
				webView.reload();// 在这里让webView重新加载
			}
		}
	}
	
	/**
	 * Bridge object that the lost-child page calls from JavaScript to open a detail screen.
	 */
	class JSInvokeClass {
		@JavascriptInterface
		public void back(String url) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LostChildDetailActivity.class);
			intent.putExtra("title", "走失儿童");
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
			
		}
	}

	
	/**
	 * 教育合作
	 */
	private void initEduCoopData(){
		mEduCoopPullToRefreshListView = (PullToRefreshListView) eduCoopView.findViewById(R.id.edu_coop_list_pull_refresh_list);
		// BOTH lets the user pull up for the next page; the fetch callbacks narrow this to
		// PULL_FROM_START once the list looks complete.
		mEduCoopPullToRefreshListView.setMode(Mode.BOTH);
		eduCoopListView = mEduCoopPullToRefreshListView.getRefreshableView();
		
		eduCoopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				if (null != eduCoopList && eduCoopList.size() > 0) {
					// Row positions are shifted by one relative to the data list, so the item for
					// position p is at index p-1.
					String cId = String.valueOf(eduCoopList.get(position-1).get("id"));		// 新闻ID
					intent.setClass(getActivity(), CampusListDetailActivity.class);
					intent.putExtra("title", "教育捐助");
					intent.putExtra("reqCode", "EducationDonation");
					intent.putExtra("cId", cId);
					startActivity(intent);
				}
			}
		});

		adapter = new EduCoopListAdapter(getActivity(), eduCoopList);
		eduCoopListView.setAdapter(adapter);
		
		mEduCoopPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A full refresh clears the data, resets to page 1 and rebinds a fresh adapter
				// over the same list before requesting again.
				eduCoopList.clear();
				currentPage = 1;
				adapter = new EduCoopListAdapter(getActivity(), eduCoopList);
				eduCoopListView.setAdapter(adapter);
				getEduCoopLists();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page number is advanced before the request, so the fetch asks for the next
				// page.
				currentPage++;
				getEduCoopLists();
			}
		});
		
		getEduCoopLists();
	}
	
	/**
	 * 获取教育合作列表
	 */
	private void getEduCoopLists(){
		startProgressDialog();
		RequestParams params = new RequestParams();
		// Paging values and a fixed reqCode and siteId are sent as POST body fields.
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNum", "" + currentPage);
		params.addBodyParameter("reqCode", "EducationDonation");								// 教育捐助
		params.addBodyParameter("siteId", "1");							// siteId
		
		String url = Constant.API_URL +"/rest/mobilecms/mainnewslist";
		
		GGApplication.getHttpUtils().send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resp = responseInfo.result;
						List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
						// The response is a JSON object whose "code" is "0000" on success, with
						// the page rows as a JSON array in "result".
						Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));

						if (code.equals("0000")) {
							String resultJson = String.valueOf(userMap.get("result"));
							lists = JSONUtil.getlistForJson(resultJson);
						 	
							// An empty page goes to setNotDataPullToRefresh, which turns off
							// pull-up and, on page 1, empties the list.
							if ((null == lists || lists.size() <= 0)) {
								setNotDataPullToRefresh(lists);
								stopProgressDialog();
	                            return;
	                        }
						 	
	                        eduCoopList.addAll(lists);
	                        // Jumps to the first row of the newly appended page, e.g. page 3 with
	                        // size 15 selects index 30.
	                        eduCoopListView.setSelection((currentPage - 1) * pageSize);
	                        adapter.notifyDataSetChanged();
	                        
	                        mEduCoopPullToRefreshListView.onRefreshComplete();
	                        // A full page suggests more data: 45 rows after three pages gives 45 %
	                        // 15 == 0 and keeps BOTH, while 38 rows leaves a remainder and stops
	                        // load-more.
	                        if((eduCoopList.size() % pageSize == 0) && (lists.size() != 0)){
	                        	mEduCoopPullToRefreshListView.setMode(Mode.BOTH);
	                        } else {
	                        	mEduCoopPullToRefreshListView.setMode(Mode.PULL_FROM_START);
	                        }
						} else {
							// A non-success code still finishes the refresh animation and shows
							// the server message.
							setNotDataPullToRefresh(lists);
							ToastUtils.showMessage(msg);
						}
						
						stopProgressDialog();
					}
					
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Exception code 0 is treated as no network and shows a local string; any
						// other code shows the library's message.
						if(error.getExceptionCode() == 0){		// 网络不可用
							ToastUtils.showMessage(R.string.network_unavailable);
						}else{				// 错误信息
							ToastUtils.showMessage(msg);
						}
						stopProgressDialog();
						// Passing an empty list resets the refresh state and disables pull-up just
						// like an empty page.
						setNotDataPullToRefresh(new ArrayList<Map<String, Object>>());
					}
		});
	}
	
	/**
	 * 无数据
	 * @param lists
	 */
	private void setNotDataPullToRefresh(List<Map<String, Object>> lists){
		// Shared end-of-data handling: on page 1 stale rows are dropped so an empty result shows
		// an empty list, while later pages keep the earlier rows.
		if(currentPage == 1 && null != eduCoopList && eduCoopList.size() > 0){				// listView有数据
			eduCoopList.clear();
		}
		eduCoopList.addAll(lists);				
		adapter.notifyDataSetChanged();
		mEduCoopPullToRefreshListView.onRefreshComplete();
		// Pull-up is switched off when the count is not a multiple of pageSize or nothing new
		// arrived; this method never turns it back on.
		if (eduCoopList.size() % pageSize != 0 || lists.size() == 0) {
			mEduCoopPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}
	
	
	/**
	 * 爱心互助
	 */
	private void initLoveHelpData(){
		mLoveHelpPullToRefreshListView = (PullToRefreshListView) loveHelpView.findViewById(R.id.love_help_list_pull_refresh_list);
		// Same pull-up setup as the education list, with its own counter loveHelpPage.
		mLoveHelpPullToRefreshListView.setMode(Mode.BOTH);
		loveHelpListView = mLoveHelpPullToRefreshListView.getRefreshableView();
		
		loveHelpListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				if (null != mLoveHelpList && mLoveHelpList.size() > 0) {
					// The same one-row shift as the education list applies here.
					String cId = String.valueOf(mLoveHelpList.get(position-1).get("id"));		// 新闻ID
					intent.setClass(getActivity(), CampusListDetailActivity.class);
					intent.putExtra("title", "爱心互助");
					// An empty reqCode is passed to the shared detail screen for this list.
					intent.putExtra("reqCode", "");
					intent.putExtra("cId", cId);
					startActivity(intent);
				}
			}
		});

		loveHelpAdapter = new LoveHelpListAdapter(getActivity(), mLoveHelpList);
		loveHelpListView.setAdapter(loveHelpAdapter);

		mLoveHelpPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clears, resets to page 1 and rebinds before refetching, as the education list
				// does.
				mLoveHelpList.clear();
				loveHelpPage = 1;
				loveHelpAdapter = new LoveHelpListAdapter(getActivity(), mLoveHelpList);
				loveHelpListView.setAdapter(loveHelpAdapter);
				getLoveHelpLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Advances this list's own counter only, leaving the other tabs' paging untouched.
				loveHelpPage++;
				getLoveHelpLists();
			}
		});
		
		getLoveHelpLists();
	}
	
	/**
	 * 获取爱心互助列表
	 */
	private void getLoveHelpLists(){
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		// Only paging fields are sent; this request has no reqCode, site or region.
		params.addBodyParameter("pageNum", "" + loveHelpPage);
		
		String url = Constant.API_URL +"/rest/mobilecms/aidlist";
		
		GGApplication.getHttpUtils().send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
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
						 	
							if ((null == lists || lists.size() <= 0)) {
								// Unlike the other two lists, an empty page here also shows the
								// server message.
								ToastUtils.showMessage(msg);
								setLoveHelpNotDataPullToRefresh(lists);
								stopProgressDialog();
	                            return;
	                        }
						 	
	                        mLoveHelpList.addAll(lists);
	                        // Scroll target works as in the education list, e.g. page 2 selects
	                        // index 15.
	                        loveHelpListView.setSelection((loveHelpPage - 1) * pageSize);
	                        loveHelpAdapter.notifyDataSetChanged();
	                        
	                        mLoveHelpPullToRefreshListView.onRefreshComplete();
	                        // Same full-page test as the education list, applied to mLoveHelpList.
	                        if((mLoveHelpList.size() % pageSize == 0) && (lists.size() != 0)){
	                        	mLoveHelpPullToRefreshListView.setMode(Mode.BOTH);
	                        } else {
	                        	mLoveHelpPullToRefreshListView.setMode(Mode.PULL_FROM_START);
	                        }
						} else {
							setLoveHelpNotDataPullToRefresh(lists);
							ToastUtils.showMessage(msg);
						}
						
						stopProgressDialog();
					}
					
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Code 0 means no network; otherwise the library message is shown before
						// the refresh state is reset.
						if(error.getExceptionCode() == 0){		// 网络不可用
							ToastUtils.showMessage(R.string.network_unavailable);
						}else{				// 错误信息
							ToastUtils.showMessage(msg);
						}
						stopProgressDialog();
						setLoveHelpNotDataPullToRefresh(new ArrayList<Map<String, Object>>());
					}
		});
	}
	
	/**
	 * 无数据
	 * @param lists
	 */
	private void setLoveHelpNotDataPullToRefresh(List<Map<String, Object>> lists){
		// Page-1 clearing and pull-up cut-off follow the same rules as setNotDataPullToRefresh, on
		// the love help list.
		if(loveHelpPage == 1 && null != mLoveHelpList && mLoveHelpList.size() > 0){		// listView有数据
			mLoveHelpList.clear();
		}
		mLoveHelpList.addAll(lists);	
		loveHelpAdapter.notifyDataSetChanged();
		mLoveHelpPullToRefreshListView.onRefreshComplete();
		if (mLoveHelpList.size() % pageSize != 0 || lists.size() == 0) {
			mLoveHelpPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	// 紧急求助
	private void initEmerHelpData(){
		// Layout holding the "no data" notice, toggled by the fetch results.
		emerHelpMsg = (RelativeLayout) emerHelpView.findViewById(R.id.emer_help_rl_msg);
		
		mEmerHelpPullToRefreshListView = (PullToRefreshListView) emerHelpView.findViewById(R.id.emer_help_list_pull_refresh_list);
		mEmerHelpPullToRefreshListView.setMode(Mode.BOTH);
		emerHelpListView = mEmerHelpPullToRefreshListView.getRefreshableView();

		emerHelpListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				if (null != emerHelpList && emerHelpList.size() > 0) {
					// Row data is read at position-1, as in the other lists.
					String cId = String.valueOf(emerHelpList.get(position-1).get("id"));		// 新闻ID
					intent.setClass(getActivity(), CampusListDetailActivity.class);
					intent.putExtra("title", "紧急求助");
					intent.putExtra("reqCode", "");
					intent.putExtra("cId", cId);
					startActivity(intent);
				}
			}
		});

		emerHelpAdapter = new EmerHelpListAdapter(getActivity(), emerHelpList);
		emerHelpListView.setAdapter(emerHelpAdapter);

		mEmerHelpPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A full refresh resets the emergency list to page 1 and rebinds its adapter.
				emerHelpList.clear();
				emerHelpPage = 1;
				emerHelpAdapter = new EmerHelpListAdapter(getActivity(), emerHelpList);
				emerHelpListView.setAdapter(emerHelpAdapter);
				getEmerHelpLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				emerHelpPage++;
				getEmerHelpLists();
			}
		});
		
		getEmerHelpLists();
	}
	
	/**
	 * 获取紧急求助列表
	 */
	private void getEmerHelpLists(){
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNum", "" + emerHelpPage);
		// This is the only list request filtered by region, using the stored value or the
		// fallback.
		params.addBodyParameter("regionId", regionId);
		
		String url = Constant.API_URL +"/rest/mobilecms/helplist";
		
		GGApplication.getHttpUtils().send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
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
						 	
							// An empty page goes to setEmerHelpNotDataPullToRefresh, which may
							// show the notice.
							if ((null == lists || lists.size() <= 0)) {
								setEmerHelpNotDataPullToRefresh(lists);
								stopProgressDialog();
	                            return;
	                        }
							// Any non-empty page hides the notice, even if an earlier empty result
							// had shown it.
							emerHelpMsg.setVisibility(View.GONE);
						 	
	                        emerHelpList.addAll(lists);
	                        emerHelpListView.setSelection((emerHelpPage - 1) * pageSize);
	                        emerHelpAdapter.notifyDataSetChanged();
	                        
	                        mEmerHelpPullToRefreshListView.onRefreshComplete();
	                        // Full-page test as in the other lists, e.g. 30 rows after two pages
	                        // keeps BOTH.
	                        if((emerHelpList.size() % pageSize == 0) && (lists.size() != 0)){
	                        	mEmerHelpPullToRefreshListView.setMode(Mode.BOTH);
	                        } else {
	                        	mEmerHelpPullToRefreshListView.setMode(Mode.PULL_FROM_START);
	                        }
						} else {
							setEmerHelpNotDataPullToRefresh(lists);
							ToastUtils.showMessage(msg);
						}
						
						stopProgressDialog();
					}
					
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike the other two lists, every failure shows the library message
						// without checking the exception code.
						ToastUtils.showMessage(msg);
						stopProgressDialog();
						setEmerHelpNotDataPullToRefresh(new ArrayList<Map<String, Object>>());
					}
		});
	}

	/**
	 * 紧急求助无数据
	 * @param lists
	 */
	private void setEmerHelpNotDataPullToRefresh(List<Map<String, Object>> lists){
		// Page-1 clearing and the pull-up cut-off match the other two no-data handlers.
		if(emerHelpPage == 1 && null != emerHelpList && emerHelpList.size() > 0){		// listView有数据
			emerHelpList.clear();
		}
		emerHelpList.addAll(lists);	
		emerHelpAdapter.notifyDataSetChanged();
		mEmerHelpPullToRefreshListView.onRefreshComplete();
		if (emerHelpList.size() % pageSize != 0 || lists.size() == 0) {
			mEmerHelpPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		}
		
		// The notice is shown only when the list ends up empty, which after a page-1 clear means
		// no rows at all.
		if(null == emerHelpList || emerHelpList.size() == 0){
			emerHelpMsg.setVisibility(View.VISIBLE);
		}
	}
		
}
