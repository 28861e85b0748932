/*
 * Shows a paged list of regional education entries under a banner slideshow, both fetched by POST
 * for the current region id. The region id comes either from preferences (initRegionId) or from a
 * CityNameEvent delivered over EventBus after a city is picked in CityListActivity; each source
 * resets pageNum to 1, clears contentLists and calls getRegionalEducationLists. That method is the
 * only network path: a page-1 response rebuilds the banner and adDataMap, and every successful
 * response appends its rows to contentLists, which the adapter shares. Pull-down restarts at page
 * 1 and pull-up advances pageNum until totalpage. EventBus registration happens once in
 * onCreateView and is undone in onDestroy.
 */
package com.meldavo.guoguo.fragment.regionaleducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.RegionalEducationAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.home.CityListActivity;
import com.meldavo.guoguo.ui.regionaleducation.RegionalEducationDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.SlideShowView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionalEducationFragment extends GuoBaseFragment implements
		SlideShowView.SlideShowItemClick {

	private View view;
	/**
	 * Set in onAttach; cast to MainActivity for back navigation and used to start activities.
	 */
	private Activity mActivity;
	private EaseTitleBar titleBar;
	private MyListView listView;
	private RegionalEducationAdapter regionalEducationAdapter;
	private PullToRefreshScrollView pullToRefreshScrollView;

	private User user = null;
	private String userid = "";

	private TextView mTextView = null;
	private TextView ChangerRigionCity;
	/**
	 * Full image URLs for the slideshow, rebuilt on each page-1 response.
	 */
	private List<String> imageList = new ArrayList<String>();// 保存图片
	/**
	 * Maps each full banner image URL to its raw banner map, so onImageClick can find the jump
	 * target from the clicked view's tag.
	 */
	private HashMap<String, Object> adDataMap = new HashMap<String, Object>();

	/**
	 * 1-based page to request next; reset to 1 whenever the list is rebuilt.
	 */
	private int pageNum = 1;
	/**
	 * Page count from the last response; starts at 0, so a pull-up before any response makes
	 * pageNum 2 > 0 and stops at once.
	 */
	private int totalpage = 0;
	// 显示广告位图片
	private SlideShowView RegionalEducationView;
	/**
	 * The same instance is passed to the adapter and never reassigned, so clear/addAll followed by
	 * notifyDataSetChanged is how rows change.
	 */
	private ArrayList<Map<String, Object>> contentLists = new ArrayList<Map<String, Object>>();
	private String regionId;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the cached tree keeps initView, setUpView and the EventBus registration to one
		// run per instance, matching the single unregister in onDestroy.
		if (view != null) {
			return view;
		} else {
			view = inflater.inflate(R.layout.fragment_regional_education,
					container, false);
			initView();
			setUpView();
			// Registered after the views exist because onEventMainThread writes to titleBar.
			EventBus.getDefault().register(this);
			return view;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On being shown again, the region is re-read from preferences and the list is emptied on
		// screen and reloaded from page 1.
		if (!hidden) {
			RegionalEducationView.startPlay();
			initRegionId();
			pageNum = 1;
			contentLists.clear();
			regionalEducationAdapter.notifyDataSetChanged();
			getRegionalEducationLists();
		} else {
			if (RegionalEducationView != null) {
				RegionalEducationView.stopPlay();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void initView() {
		titleBar = (EaseTitleBar) view.findViewById(R.id.rim_train_title_bar);
		mTextView = (TextView) view.findViewById(R.id.textView);
		user = (User) PreferencesUtils.getObject(mActivity, "user");
		initRegionId();
		ChangerRigionCity = (TextView) view.findViewById(R.id.ChangerRigionCity);
		ChangerRigionCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CityListActivity.class);
				// onEventMainThread acts only on events whose isRegionEducationFragment() is true.
				intent.putExtra("isRegionEducationFragment", true);
				mActivity.startActivity(intent);
			}
		});

		listView = (MyListView) view.findViewById(R.id.rim_education_listView);

		regionalEducationAdapter = new RegionalEducationAdapter(getActivity(),
				contentLists);
		listView.setAdapter(regionalEducationAdapter);
		// 列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// String.valueOf turns a missing key into the text "null" rather than a null
				// extra.
				Intent intent = new Intent(getActivity(),
						RegionalEducationDetailActivity.class);
				intent.putExtra("contentId",
						String.valueOf(contentLists.get(position).get("id")));
				intent.putExtra("title",
						String.valueOf(contentLists.get(position).get("title")));
				intent.putExtra("schoolType", String.valueOf(contentLists.get(position).get("schoolType")));
				intent.putExtra("schoolName", String.valueOf(contentLists.get(position).get("schoolName")));
				intent.putExtra("schoolId", String.valueOf(contentLists.get(position).get("schoolId")));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
	}
	
	/**
	 * An empty stored regionId falls back to "370100"; a non-empty one only signals that a city
	 * was set, and the id used is that of the City row whose name equals the stored city_name
	 * (default "济南市"). On DbException the stored regionId is kept.
	 */
	private void initRegionId(){
		regionId = PreferencesUtils.getString(mActivity, "regionId");
		String city_name = PreferencesUtils.getString(getActivity(),
				"city_name", "济南市");
		if (TextUtils.isEmpty(regionId)) {
			regionId = "370100";
		} else {
			try {
				City choiceCity = GGApplication
						.getDbUtils()
						.findFirst(
								Selector.from(City.class).where("name", "=",
										city_name));
				regionId = choiceCity.getId();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called on the main thread by EventBus through its method name. With no parent, a name
	 * containing 市 or 州 loses its last character, e.g. "青岛市" gives title "青岛教育" and the city's own
	 * id; with a parent, the parent's id and name are used instead, e.g. a district under "济南市"
	 * gives "济南教育".
	 */
	public void onEventMainThread(CityListActivity.CityNameEvent cityNameEvent){
		if(cityNameEvent.isRegionEducationFragment()){
			String parentCityName = cityNameEvent.getParentCityName();
			String cityName = cityNameEvent.getCityName();
			if(parentCityName == null && (cityName.contains("市") || cityName.contains("州"))){
                regionId = cityNameEvent.getCityId();
				String short_city_name = cityName.substring(0,cityName.length()-1);
	        	titleBar.setTitle(short_city_name + "教育");
			}else if(parentCityName == null){
				regionId = cityNameEvent.getCityId();
				titleBar.setTitle(cityName + "教育");
			}else if((parentCityName != null && parentCityName.contains("市")) || parentCityName.contains("州")){
				regionId = cityNameEvent.getParentCityId();
				String short_city_name = parentCityName.substring(0, parentCityName.length()-1);
				titleBar.setTitle(short_city_name + "教育");
			}else if(parentCityName != null){
				regionId = cityNameEvent.getParentCityId();
				titleBar.setTitle(parentCityName + "教育");
			}
			// Restarts paging for the new region; rows appear when the response arrives.
			pageNum = 1;
			contentLists.clear();
			getRegionalEducationLists();
		}
	}

	/**
	 * setTitle needs titleBar from initView, so this must run after initView.
	 */
	protected void setUpView() {
		setTitle();
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mActivity)
						.gobackFragment(Constant.backFragment);
			}
		});

		initRegionalEducationData();
	}

	/**
	 * 初始化数据
	 */
	private void initRegionalEducationData() {
		pullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.rim_education_scrollview);

		RegionalEducationView = (SlideShowView) view
				.findViewById(R.id.rim_education_showview);
		// BOTH enables pull-down (reload) and pull-up (next page) in the same listener.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉下拉刷新
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Example with totalpage 3: pull-ups fetch pages 2 and 3, and the next one
						// makes pageNum 4 > 3, so the toast shows and no request is sent.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							pageNum = 1;
							contentLists.clear();
						} else {
							pageNum++;
							if (pageNum > totalpage) {
								ToastUtils.showMessage("没有更多内容了");
								// No request is sent on this path, so the spinner must be ended
								// here.
								pullToRefreshScrollView.onRefreshComplete();
								return;
							}
						}
						getRegionalEducationLists();
					}
				});
		// The dialog is shown only for this first load; both callbacks stop it.
		startProgressDialog("正在加载");
		getRegionalEducationLists();
	}

	/**
	 * 请求区域教育列表数据
	 */
	private void getRegionalEducationLists() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("regionId", regionId); // 区域ID
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		// Page size is fixed at 10 rows per request.
		params.addBodyParameter("pageSize", "10");
		String url = getString(R.string.baseUrl)
				+ getString(R.string.url_regional_education);

		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("RegionalEduct", "onSuccess:" + responseInfo.result);
						// The response can arrive after the fragment is removed, so views are
						// touched only while it is still added.
						if (isAdded() && !isDetached()) {
							pullToRefreshScrollView.onRefreshComplete();
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								Log.e("RegionalEdagment", "onSuccess:" + responseInfo.result);
								if (json == null)
								    return;
								String code = json.getString("code");	
								String msg = json.getString("msg");
								String result = json.getString("result");
								// Read before the code check, so a response missing "totalpage"
								// ends in the JSONException branch even when its code is an error.
								totalpage = Integer.parseInt(json.getString("totalpage"));
								if ("0000".equals(code)) {
									Map<String, Object>resultMap = JSONUtil.getMapForJson(result);
									// Only the first page carries banner data, so the slideshow is
									// rebuilt just then.
									if (pageNum == 1) {
										//数据处理
										RegionalEducationView.setVisibility(View.VISIBLE);
										List<Map<String, Object>> picList = JSONUtil.getlistForJson(String.valueOf(resultMap.get("pcList")));
										RegionalEducationView.removeAllViews();
										// Keeps a 640:222 aspect ratio from screen width; e.g.
										// 1080 px wide gives 1080*222/640 = 374 after integer
										// division, multiplying first to keep precision.
										int height = (GGApplication.SCREEN_WIDTH * 222 / 640);
										LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT, height);
										RegionalEducationView.setLayoutParams(flp);
										RegionalEducationView.setPosition(5);
										RegionalEducationView.setOnItemClick(RegionalEducationFragment.this);
										imageList.clear();
										if (picList != null && picList.size() > 0) {
											for (int i = 0; i < picList.size(); i++) {
												// The same string is both the slideshow URL and the
												// adDataMap key, which is what lets onImageClick
												// find the entry.
												String url = Constant.IMAGE_URL + picList.get(i).get("picUrl").toString();
												adDataMap.put(url, picList.get(i));
												imageList.add(url);
											}
										}
										RegionalEducationView.setImageUrls(imageList);
										// With no pictures the banner is hidden instead of playing
										// an empty slideshow.
										if (picList != null && picList.size() > 0) {
											RegionalEducationView.setCurrentItem(0);
											RegionalEducationView.startPlay();
										} else {
											RegionalEducationView.setVisibility(View.GONE);
										}
									}
									// Appended for every page; on page 1 the caller has already
									// cleared contentLists.
									List<Map<String, Object>> contentItemList = JSONUtil.getlistForJson(String.valueOf(resultMap.get("educationList")));
									if (contentItemList != null) {
										contentLists.addAll(contentItemList);
										regionalEducationAdapter.notifyDataSetChanged();
									}
								} else {
									// A non-"0000" code shows the server's msg and leaves the list
									// unchanged.
									ToastUtils.showMessage(msg);
								}
						
							} catch (JSONException e1) {
								e1.printStackTrace();
								// A parse failure hides the banner.
								RegionalEducationView.setVisibility(View.GONE);
							}
							stopProgressDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pullToRefreshScrollView.onRefreshComplete();
						// Exception code 0 shows the network_unavailable message; any other code
						// shows network_nodata.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
						stopProgressDialog();
					}
				});
	}

	/**
	 * 图片点击事件
	 */
	@Override
	public void onImageClick(int postion, View imageView) {
		// The clicked view's tag, as text, keys adDataMap; the jump URL is R.string.Url +
		// picJumpurl + "?id=" + id.
		String url = String.valueOf(imageView.getTag());
		Map<String, Object> map = (Map<String, Object>) adDataMap.get(url);
		String jumpUrl = getString(R.string.Url) + map.get("picJumpurl").toString() + "?id=" + map.get("id").toString();
		Log.e("RegionalEducFragment", "onImageClick:" + jumpUrl);
		String title = "";
		try {
			title = String.valueOf(map.get("title"));
		} catch (Exception e) {
		}
		Intent intent = new Intent(mActivity, HtmlActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", jumpUrl);
		LogUtils.d(jumpUrl);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the one registration in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	// 根据手机分辨率从dip的单位 转成为px(像素)
	@SuppressWarnings("unused")
	private int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 10 dip at density 2.0 gives 20.5, cast to
		// 20.
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Only names containing 市 are applied, with the last character dropped: the default "济南市"
	 * gives "济南教育"; any other name leaves the layout's title.
	 */
	public void setTitle(){
		String city_name = PreferencesUtils.getString(getActivity(),
				"city_name", "济南市");
		if(city_name.contains("市")){
			String short_city_name = city_name.substring(0,city_name.length()-1);
			titleBar.setTitle(short_city_name + "教育");
		}
	}
}
