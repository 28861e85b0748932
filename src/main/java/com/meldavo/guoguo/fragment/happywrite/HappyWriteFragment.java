/*
 * Shows a handwriting-practice screen with a grade book list, an ad banner and a popup for picking
 * a textbook version, all filled from one POST request. getAllVersion sends the request with the
 * stored user id and login code. On success it rebuilds the list adapter, keeps the chosen
 * version, stores the version list, refills the banner and can open the picker. Resuming,
 * unhiding, pulling to refresh and a local pay-state broadcast all send the same request again.
 * The request and the refresh listener rely on the user, list, adapter and animators that
 * setUpView sets up.
 */
package com.meldavo.guoguo.fragment.happywrite;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGAppManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.HappyWriterBookListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.happywrite.WordListActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.SaveRegionUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快乐写字页面
 */
public class HappyWriteFragment extends BaseFragment implements
		View.OnClickListener, SlideShowView.SlideShowItemClick {
	
	private Activity mActivity;
	private View view;
	private EaseTitleBar titleBar;
	private LinearLayout btn_select_version;
	private TextView btn_arror;
	private TextView tv_version;
	private MyListView listView;
	private List<Map<String, Object>> payedlist;
	
	private SlideShowView slideShowView;
	private List<String> imageList = new ArrayList<String>();
	private HashMap<String, Object> adDataMap = new HashMap<String, Object>();
	
	private ArrayList<String> dataList;
	private HappyWriterBookListAdapter adapter;
	
	private List<Map<String, Object>> versionList;
	
	// 下拉刷新scrollview控件
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Kept so onDestroy can unregister the receiver on the same manager it was registered with.
	 */
	private LocalBroadcastManager broadcastManager;
	private PopupWindow mPopWindow;
	/**
	 * oa turns the arrow 0→180 when the picker opens, and ob turns it 180→360 when it closes. The
	 * arrow ends at a full turn, so it looks the same as at the start for the next 0→180 run.
	 */
	private ObjectAnimator oa, ob;

	/**
	 * Reloads the screen data without opening the picker whenever
	 * Constant.ACTION_UPDATE_ORDER_PAY_STATE is broadcast locally. setUpView registers it and
	 * onDestroy unregisters it.
	 */
	public BroadcastReceiver PayStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ClassFragment", "onReceive:广播广播刷新");
			getAllVersion(null, false);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and reused later, so every later call returns the
		// same view and its widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_happy_write, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	protected void initView() {
		titleBar = (EaseTitleBar) view.findViewById(R.id.happy_write_title_bar);
		btn_select_version = (LinearLayout) view
				.findViewById(R.id.btn_select_version);
		btn_arror = (TextView) view.findViewById(R.id.btn_arror);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		listView = (MyListView) view.findViewById(R.id.happy_write_lv);
		btn_select_version.setOnClickListener(this);
		
		slideShowView = (SlideShowView) view.findViewById(R.id.klxz_showview);
		// 获取scrollview设置刷新监听
		pullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.klxz_refreshScrollview);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Sends the request again only while the payedlist field is empty.
						// Otherwise the pull indicator is closed at once.
						if (payedlist.size() == 0) {
							getAllVersion(null, false);
						} else {
							pullToRefreshScrollView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void setUpView() {
		
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_UPDATE_ORDER_PAY_STATE);
		broadcastManager.registerReceiver(PayStateReceiver, intentFilter);

		// Must run before any request, because getAllVersion reads GGAppManager.user.getUserId().
		GGAppManager.user = (User) PreferencesUtils.getObject(mActivity, "user");// 判断是否登录了账号(一定要先判断)
		titleBar.setTitle("果果习字");
		titleBar.getLeftLayout().setOnClickListener(this);
		
		// The six grade labels are the adapter's row data. The server's payedlist is passed
		// alongside them and is not a row source.
		dataList = new ArrayList<String>();
		dataList.add("一年级");
		dataList.add("二年级");
		dataList.add("三年级");
		dataList.add("四年级");
		dataList.add("五年级");
		dataList.add("六年级");
		payedlist = new ArrayList<Map<String, Object>>();
		
		adapter = new HappyWriterBookListAdapter(mActivity,
				dataList, R.layout.happy_write_booklist_item,payedlist);
		listView.setAdapter(adapter);
		
		oa = ObjectAnimator.ofFloat(btn_arror, "rotation", new float[] {0,180});
		ob = ObjectAnimator.ofFloat(btn_arror, "rotation", new float[] {180,360});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_widget_title_bar_left_layout:
			((MainActivity) getActivity()).gobackFragment(Constant.homeSelectFragment);
			break;
		case R.id.btn_select_version:
			getAllVersion(v, true);
			break;
		}
	}
	
	/**
	 * popupMenu弹窗
	 * @param view
	 * @param versionList
	 */
	private void showPopupMenu1(View view, final List<Map<String, Object>> versionList) {
		// Does nothing while the popup is already showing, so repeated taps do not stack popups or
		// restart the arrow animation.
		if (mPopWindow == null || !mPopWindow.isShowing()) {
			oa.start();
			// The popup is built only on the first call. The name and code arrays are taken from
			// the versionList passed at that time, and later calls show the same window again.
			if (mPopWindow == null) {
				final View mPopWindowView = mActivity.getLayoutInflater().inflate(R.layout.pop_window_layout,null);
				MyListView lv_version = (MyListView) mPopWindowView.findViewById(R.id.lv_version);
				final String[] versionNameArr = new String[versionList.size()];
				final String[] versionCodeArr = new String[versionList.size()];
				for (int i = 0; i < versionList.size(); i++) {
					versionNameArr[i] = (String) versionList.get(i).get("label");
					versionCodeArr[i] = (String) versionList.get(i).get("value");				
				}
				lv_version.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.simple_list_item, versionNameArr));
				// The last argument makes the window focusable, so a tap outside or back closes it
				// and fires the dismiss listener.
				mPopWindow = new PopupWindow(mPopWindowView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// A non-null background drawable is set so the window closes on outside touches.
				// Colour 0 makes it fully transparent.
				mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
				mPopWindow.showAsDropDown(view);

				lv_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// Stores the chosen version code on the adapter. The header click and
						// later adapter rebuilds read it from there.
						adapter.version = versionCodeArr[position];
						tv_version.setText(versionNameArr[position]);
						mPopWindow.dismiss();
					}
				});
				
				mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Runs on every dismiss, whether from a pick or an outside tap, and turns
						// the arrow back.
						ob.start();
					}
				});
			} else {
				mPopWindow.showAsDropDown(view);
			}
		}
	}
	
	/**
	 * 获取全部版本信息
	 */
	private void getAllVersion(final View view, boolean show) {

		// The picker opens straight from the cached list only when the user asked for it (show is
		// true) and a list was already loaded. All other calls fetch from the server, including
		// background refreshes.
		if (versionList != null && show == true) {
			showPopupMenu1(view, versionList);
		} else {
		
		RequestParams params = new RequestParams();
	
		// Request body: the user id plus the stored login code, which defaults to an empty string
		// when none is saved.
		params.addBodyParameter("userId", GGAppManager.user.getUserId());
		params.addBodyParameter("logincode", PreferencesUtils.getString(mActivity, "logincode", ""));
		
		String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_Version);
	
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closes the pull indicator first, so it stops even when parsing then fails.
				pullToRefreshScrollView.onRefreshComplete();
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					Log.e("HomeFragment", "onSuccess:" + responseInfo.result);
					if (json != null) {
						String code = (String) json.get("code");
						String msg = (String) json.get("msg");
	
						if (code.equals("200")) {
							String text1 = ((JSONObject) json.get("info")).get("payedlist").toString();
							String pcList = ((JSONObject) json.get("info")).get("piclist").toString();
							//解析列表数据
							List<Map<String, Object>> payedlist = JSONUtil.getlistForJson(text1);
							
							// The adapter is replaced rather than updated. The version the user
							// picked is copied from the old instance so it survives each refresh.
							HappyWriterBookListAdapter oldAdapter = adapter;
							adapter = new HappyWriterBookListAdapter(getActivity(),
									dataList, R.layout.happy_write_booklist_item,
									payedlist);
							adapter.version = oldAdapter.version;
							
							listView.setAdapter(adapter);
							String isAllpayStatus = ((JSONObject) json.get("info")).get("status").toString();
							// The header is added only when info.status is "0", and isHaveHeadView
							// stops it being added twice over repeated refreshes.
							if (TextUtils.equals("0", isAllpayStatus) && !isHaveHeadView) {
								addHeadView();
							}
							
							String text = ((JSONObject) json.get("info")).get("versionlist").toString();
							// Cached for the button's next tap, so later taps skip the request.
							versionList = JSONUtil.getlistForJson(text);
							//获取广告图片数组
							List<Map<String, Object>> picList = JSONUtil.getlistForJson(pcList);
							//初始化图片轮播展示
							slideShowView.removeAllViews();
							// Banner height keeps a 640:222 ratio to the screen width. For
							// example, a width of 1080 gives 1080*222/640 = 239760/640, which is
							// 374 after integer division.
							int height = (GGApplication.SCREEN_WIDTH* 222 / 640);
							LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
							slideShowView.setLayoutParams(flp);
							slideShowView.setPosition(5);
							slideShowView.setOnItemClick(HappyWriteFragment.this);

							imageList.clear();
							if (picList != null && picList.size() > 0) {
								for (int i = 0; i < picList.size(); i++) {
									String url = Constant.IMAGE_URL
											+ picList.get(i).get("picUrl").toString();
									// Each ad map is keyed by its full image URL, so onImageClick
									// can find the ad from the clicked image's tag.
									adDataMap.put(url, picList.get(i));
									imageList.add(url);
								}
							}
							slideShowView.setImageUrls(imageList);
							
							// With no ads the banner is hidden instead of playing an empty
							// slideshow.
							if(picList != null && picList.size()>0){
							    slideShowView.setCurrentItem(0);
							    slideShowView.startPlay();
							}else {
								slideShowView.setVisibility(View.GONE);
							}
							// A null view means a background refresh, so nothing more is done. A
							// non-null view means the user tapped before any list was cached, and
							// the picker opens once the data arrives.
							if (view == null) {
								return;
							}
							showPopupMenu1(view, versionList);
							
						} else if(code.equals("2")){
							//账号在别处登录
							Intent intentMove = new Intent();
							// Code "2" means the account is logged in elsewhere. Other parts of
							// the app are told by broadcast before the local session is torn down.
							intentMove.setAction(Constant.ACTION_MOVEALL_MYRECIVER);
							LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intentMove);
							if (ChatHelper.getInstance().isLoggedIn()) {
								ChatHelper.getInstance().logout(true, new EMCallBack() {
									
									@Override
									public void onSuccess() {
										// 读取保存的地区值
										SaveRegionUtil.getInstance().getRegion();
										// 清空本地登录标识
										PreferencesUtils.clear(mActivity);
										// 保存地区值
										SaveRegionUtil.getInstance().saveRegion();
										//回到主页
										Intent intent = new Intent();
										intent.setClass(mActivity, MainActivity.class);
										startActivity(intent);
										onDestroy();
									}
									
									@Override
									public void onProgress(int progress, String status) {
										
									}
									
									@Override
									public void onError(int code, String error) {
										
									}
								});
							} else {
								// When chat is not logged in there is no logout callback to wait
								// for, so the same cleanup runs at once after resetting the chat
								// helper.
								ChatHelper.getInstance().reset();
								// 读取保存的地区值
								SaveRegionUtil.getInstance().getRegion();
								// 清空本地登录标识
								PreferencesUtils.clear(mActivity);
								// 保存地区值
								SaveRegionUtil.getInstance().saveRegion();
								//回到主页
								Intent intent = new Intent();
								intent.setClass(mActivity, MainActivity.class);
								startActivity(intent);
								onDestroy();
							}
							ToastUtils.showMessage("账号在别处登录,请重新登录");
						} else {
							// Any other code shows the server's msg text.
							ToastUtils.showMessage(msg);
						}
					}
				} catch (JSONException e) {
					// A malformed response is only logged. The refresh indicator is already
					// closed, and the progress dialog is closed below.
					e.printStackTrace();
				}
				stopProgressDialog();
			}
	
			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the user sees a toast, and the refresh and progress
				// indicators are both closed so the screen does not stay busy.
				error.printStackTrace();
				ToastUtils.showMessage("数据加载失败");
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();
			}
		});
		  
		}
	}
	
	
	private void addHeadView() {
		// The flag is set before inflating, so this method adds at most one header.
		isHaveHeadView = true;
		View headView = mActivity.getLayoutInflater().inflate(
				R.layout.fragment_happywrite_headview, null);
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// addHeaderView puts the header at position 0, so only a header tap opens the word
				// list. It passes the selected version and "0" for grade and level.
				if (position == 0) {
					Intent intent = new Intent(mActivity,
							WordListActivity.class);
					intent.putExtra("version", adapter.version);
					intent.putExtra("grade", "0");
					intent.putExtra("level", "0");
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 打开Activity
	 * 
	 * @param activity
	 *            要打开的Activity
	 */
	protected void openActivity(Class<?> activity) {
		// Same as the two-argument form with no extras.
		openActivity(activity, null);
	}

	/**
	 * 打开Activity,带Bundle
	 * 
	 * @param activity
	 * @param bundle
	 */
	protected void openActivity(Class<?> activity, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(mActivity, activity);
		startActivity(intent);
		// Every activity opened here slides in from the right while the current one slides out
		// left.
		mActivity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public void onImageClick(int postion, View imageView) {

		// The image view's tag is expected to be the same full URL used as the key in adDataMap
		// when the banner was filled.
		String url = String.valueOf(imageView.getTag());
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) adDataMap.get(url);
		// The target page is the base Url string, then the ad's picJumpurl, then "?id=" and the ad
		// id.
		String jumpUrl = getString(R.string.Url) + map.get("picJumpurl").toString() + "?id=" + map.get("id").toString();
		String title = "";
		try {
			// String.valueOf turns a missing title into the text "null" instead of throwing.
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
	public void onResume() {
		super.onResume();
		// Reloads data each time the fragment resumes, without opening the picker.
		getAllVersion(null, false);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hidden fragments stop the slideshow and visible ones restart it and reload data, so the
		// banner only cycles while on screen.
		if (!hidden) {
			//重新显示到最前端
			slideShowView.startPlay();
			getAllVersion(null, false);
		}else{
			if (slideShowView!=null) {
				//隐藏时中断播放
				slideShowView.stopPlay();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in setUpView.
		broadcastManager.unregisterReceiver(PayStateReceiver);
		super.onDestroy();
	}
	
	/**
	 * Records whether addHeadView has run. The success handler checks it so the header is added
	 * once.
	 */
	private boolean isHaveHeadView = false;
}
