/*
 * Shows a school's campus page, loaded from a single server call keyed by the school id.
 * getAllList posts that id, and processData sorts the returned items by their roleCode into lists:
 * the slide show, notices, news, honors, scenery and teacher grids, and contact details. The
 * adapters and grids hold these same list objects, so each refresh clears and refills them in
 * place and then notifies the views. A logged-in user also triggers getAskList, which fills the
 * survey list. Clicks on items, on the "more" links or on the grids open detail or list screens.
 * They pass on the clicked item's roleCode, id or classifyId.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.adapter.HonorAapter;
import com.meldavo.guoguo.adapter.SchoolNoticeAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleDetailsActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SlideGridView;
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
 * Acts as the click listener for the title bar and "more" links, for the slide show images and for
 * both sliding grids. It inherits user, mAbHttpUtil and the progress dialog helpers from its base
 * activity.
 */
public class CampusEducationActivity extends GuoBaseFragmentActivity implements
		View.OnClickListener, SlideShowView.SlideShowItemClick,
		SlideGridView.SlideGridViewItemClick {
	private ImageView mImageView;

	private SlideShowView slideShowView;

	private PullToRefreshScrollView layout;

	/**
	 * Each list holds raw item maps from the campus response and is filled only by processData.
	 * They are cleared in place rather than replaced, because adapters and grids keep references
	 * to these exact objects.
	 */
	private ArrayList<Map<String, Object>> noticeList;
	private ArrayList<Map<String, Object>> newsList;
	private ArrayList<Map<String, Object>> honorList;
	private ArrayList<Map<String, Object>> teacherList;
	private ArrayList<Map<String, Object>> contactList;
	/**
	 * Items whose roleCode is "ViewOfSchool", shown in viewGridView.
	 */
	private ArrayList<Map<String, Object>> veiwList;
	private TextView telTextView;
	private TextView addressTextView;
	private View contactUsView;

	/**
	 * Refilled only by getAskList. getAllList does not clear it, so with no logged-in user it
	 * keeps whatever it last held.
	 */
	private List<Map<String, Object>> askList;
	private View askMore;

	private View newsMore;
	private View noticeMore;
	private View honorMore;
	private View fengguangMore;
	private View teacherMore;
	private View phoneView;
	private View addressView;

	private SlideGridView viewGridView;
	private SlideGridView teacherGridView;
	private ListView noticeListView;
	private ListView newsListView;
	private ListView honorListView;
	private ListView askListView;

	private SchoolNoticeAdapter schoolNoticeAdapter;
	private HonorAapter honorAdapter;
	/**
	 * The news list reuses the honor adapter class, while notices and asks share
	 * SchoolNoticeAdapter.
	 */
	private HonorAapter newAdapter;
	private SchoolNoticeAdapter askAdapter;

	/**
	 * imageList and sliderList grow together for each slider item, so a slide index also indexes
	 * sliderList in onImageClick.
	 */
	private List<String> imageList;
	private ArrayList<Map<String, Object>> sliderList;

	private String schId;
	private String schoolName;
	/**
	 * Shared by every click handler and overwritten on each navigation. It is never read after
	 * startActivity.
	 */
	private Intent intent;

	private View backView;
	private View rightView;
	private TextView titleView;

	/**
	 * The campus endpoint, built at the end of initView. It must be set before initData calls
	 * getAllList.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_new_campus);
		// initView must run first: initData writes to titleView and posts to url, and both are
		// assigned in initView.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		layout = (PullToRefreshScrollView) this
				.findViewById(R.id.garden_layout);
		// Stays hidden until the first successful response reaches processData. A failed first
		// load leaves the page blank apart from the title bar.
		layout.setVisibility(View.GONE);
		// 设置拉动监听器
		layout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pulling down re-runs the full campus request for the same schId. onFinish in getAllList
		// ends the refresh animation.
		layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				startProgressDialog("正在加载");
				getAllList(schId);
			}
		});

		imageList = new ArrayList<String>();
		sliderList = new ArrayList<Map<String, Object>>();
		noticeList = new ArrayList<Map<String, Object>>();
		newsList = new ArrayList<Map<String, Object>>();
		honorList = new ArrayList<Map<String, Object>>();
		teacherList = new ArrayList<Map<String, Object>>();
		contactList = new ArrayList<Map<String, Object>>();
		veiwList = new ArrayList<Map<String, Object>>();
		askList = new ArrayList<Map<String, Object>>();

		// The adapters are bound to the lists created just above, so the lists must exist before
		// this point.
		schoolNoticeAdapter = new SchoolNoticeAdapter(this, noticeList);
		honorAdapter = new HonorAapter(this, honorList);
		newAdapter = new HonorAapter(this, newsList);
		askAdapter = new SchoolNoticeAdapter(this, askList);

		slideShowView = (SlideShowView) findViewById(R.id.mSlideShowView);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		// Keeps the banner at a 640:222 ratio of the screen width using integer math. For example,
		// a width of 1080 gives 1080*222/640 = 374 pixels.
		int height = GGApplication.SCREEN_WIDTH * 222 / 640;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, height);
		mImageView.setLayoutParams(flp);
		slideShowView.setLayoutParams(flp);
		phoneView = findViewById(R.id.phone_layout);
		addressView = findViewById(R.id.address_layout);
		contactUsView = findViewById(R.id.contact_us);
		slideShowView.setPosition(5);
		noticeMore = findViewById(R.id.notice_more);
		newsMore = findViewById(R.id.news_more);
		fengguangMore = findViewById(R.id.fengguang_more);
		honorMore = findViewById(R.id.honor_more);
		teacherMore = findViewById(R.id.teacher_more);
		askMore = findViewById(R.id.ask_more);
		noticeMore.setOnClickListener(this);
		newsMore.setOnClickListener(this);
		fengguangMore.setOnClickListener(this);
		honorMore.setOnClickListener(this);
		teacherMore.setOnClickListener(this);
		askMore.setOnClickListener(this);

		telTextView = (TextView) findViewById(R.id.campus_tel);
		addressTextView = (TextView) findViewById(R.id.campus_address);

		viewGridView = (SlideGridView) findViewById(R.id.campus_fengguang_grid);
		// Binds the grids to their still-empty lists so they have data before the first response.
		// processData repeats the same setup after each load.
		viewGridView.removeAllViews();
		viewGridView.setSlideGridViewItemClick(this);
		viewGridView.setImageUrls(veiwList);
		viewGridView.setCurrentItem(0);
		teacherGridView = (SlideGridView) findViewById(R.id.campus_teacher_grid);
		teacherGridView.removeAllViews();
		teacherGridView.setSlideGridViewItemClick(this);
		teacherGridView.setImageUrls(teacherList);
		teacherGridView.setCurrentItem(0);

		noticeListView = (ListView) findViewById(R.id.campus_notice_list);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						intent = new Intent();
						// The position indexes noticeList directly. This holds because the adapter
						// was built on that same list.
						Map<String, Object> map = noticeList.get(position);
						intent.putExtra("reqCode", map.get("roleCode").toString());
						intent.putExtra("cId", String.valueOf(map.get("id")));
						intent.putExtra("title", "最新公告");
						intent.setClass(CampusEducationActivity.this,
								CampusListDetailActivity.class);
						startActivity(intent);

					}
				});
		noticeListView.setAdapter(schoolNoticeAdapter);

		newsListView = (ListView) findViewById(R.id.campus_news_list);
		newsListView.setAdapter(newAdapter);
		newsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						intent = new Intent();
						Map<String, Object> map = newsList.get(position);
						intent.putExtra("reqCode", map.get("roleCode")
								.toString());
						intent.putExtra("cId", String.valueOf(map.get("id")));
						intent.putExtra("title", "校园新闻");
						intent.setClass(CampusEducationActivity.this,
								CampusListDetailActivity.class);
						startActivity(intent);
					}
				});
		honorListView = (ListView) findViewById(R.id.campus_honor_list);
		honorListView.setAdapter(honorAdapter);
		honorListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						intent = new Intent();
						Map<String, Object> map = honorList.get(position);
						intent.putExtra("reqCode", map.get("roleCode")
								.toString());
						intent.putExtra("cId", String.valueOf(map.get("id")));
						intent.putExtra("title", "学校荣誉");
						intent.setClass(CampusEducationActivity.this,
								CampusListDetailActivity.class);
						startActivity(intent);
					}
				});
		askListView = (ListView) findViewById(R.id.campus_ask_list);
		askListView.setAdapter(askAdapter);
		askListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Asks need a logged-in user, since userId is sent to the detail screen.
						if (user == null) {
							ToastUtils.showMessage("请先登陆");
							return;
						}
						intent = new Intent();
						Map<String, Object> map = askList.get(position);
						// Type "1" is a questionnaire and type "2" is a vote. Any other type opens
						// the detail screen with no title extra.
						String askType = String.valueOf(map.get("type"));
						if ("1".equals(askType)) {
							intent.putExtra("title", "问卷调查");
							String answerNum = String.valueOf(map.get("isAnswer"));
							// String.valueOf turns a missing isAnswer into "null", which is not
							// "0". So both an answered survey and a missing flag show the
							// already-answered message and stay on this screen.
							if (!"0".equals(answerNum)) {
								ToastUtils.showMessage(getString(R.string.msg_error_asked));
								return;
							}
						} else if ("2".equals(askType)) {
							intent.putExtra("title", "评选");
						}
						intent.putExtra("baseId", String.valueOf(map.get("id")));
						intent.putExtra("userId", user.getUserId());
						intent.setClass(CampusEducationActivity.this,
								AskDetailsActivity.class);
						startActivity(intent);
					}
				});

		titleView = (TextView) findViewById(R.id.include_common_title_tv);
		backView = findViewById(R.id.include_common_title_left_layout);
		rightView = findViewById(R.id.include_common_title_right_layout);
		rightView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		// The base URL and path both come from string resources.
		url = getString(R.string.baseUrl) + getString(R.string.url_campus_window);
	}

	@Override
	protected void initData() {
		// schId and schoolName come from the launching intent. A missing schId is sent as-is in
		// the request.
		schoolName = getIntent().getStringExtra("schoolName");
		schId = getIntent().getStringExtra("schId");
		titleView.setText(schoolName);
		startProgressDialog("正在加载");
		getAllList(schId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts and stops the slide show autoplay with the activity's visibility, by reusing the
		// fragment-style hidden callback.
		onHiddenChanged(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onHiddenChanged(true);
	}

	/**
	 * Passing false starts playback and passing true stops it. slideShowView is assigned in
	 * initView during onCreate, before onResume can call this.
	 */
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			slideShowView.startPlay();
		} else {
			if (slideShowView != null) {
				slideShowView.stopPlay();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Each "more" link reads its category from the first item of its list, since every item in
		// a list shares one roleCode. It then opens a paged list screen for that category and this
		// school.
		switch (v.getId()) {
		case R.id.include_common_title_left_layout:
			finish();
			break;
		case R.id.notice_more:
			// An empty list means there is nothing to browse, so it shows a toast instead of
			// opening an empty screen.
			if (noticeList.size() > 0) {
				Map<String, Object> map = noticeList.get(0);
				intent = new Intent();
				intent.putExtra("reqCode", map.get("roleCode").toString());
				intent.putExtra("title", "最新公告");
				// Here toString() is called directly, so it throws if the first item has no
				// classifyId. The item clicks above use String.valueOf for id instead.
				intent.putExtra("classifyId", map.get("classifyId").toString());
				intent.putExtra("siteId", schId);
				intent.setClass(this, CampusList1Activity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		case R.id.news_more:
			if (newsList.size() > 0) {
				Map<String, Object> map = newsList.get(0);
				intent = new Intent();
				intent.putExtra("reqCode", map.get("roleCode").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("classifyId", map.get("classifyId").toString());
				intent.putExtra("siteId", schId);
				intent.setClass(this, CampusNewsMoreActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		case R.id.fengguang_more:
			if (veiwList.size() > 0) {
				Map<String, Object> map = veiwList.get(0);
				intent = new Intent();
				intent.putExtra("reqCode", map.get("roleCode").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("classifyId", map.get("classifyId").toString());
				intent.putExtra("siteId", schId);
				intent.setClass(this, CampusNewStyleMoreActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		case R.id.honor_more:
			if (honorList.size() > 0) {
				Map<String, Object> map = honorList.get(0);
				intent = new Intent();
				intent.putExtra("reqCode", map.get("roleCode").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("classifyId", map.get("classifyId").toString());
				intent.putExtra("siteId", schId);
				intent.setClass(this, CampusNewsMoreActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		case R.id.teacher_more:
			if (teacherList.size() > 0) {
				Map<String, Object> map = teacherList.get(0);
				intent = new Intent();
				intent.putExtra("reqCode", map.get("roleCode").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("classifyId", map.get("classifyId").toString());
				intent.putExtra("siteId", schId);
				intent.setClass(this, CampusFengguangMoreActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		case R.id.ask_more:
			// The list size is checked before login, so an empty ask list shows the no-data toast
			// even to a logged-out user.
			if (askList.size() > 0) {
				if (user == null) {
					ToastUtils.showMessage("请先登录");
					return;
				}
				intent = new Intent();
				intent.putExtra("schId", schId);
				intent.setClass(this, AskListActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showMessage("没有更多数据");
			}
			break;
		}
	}

	/**
	 * Posts schId to the campus endpoint. On a success code it clears the page lists and hands the
	 * parsed result array to processData. On any other code it shows the server's msg, and the
	 * previous contents stay on screen.
	 */
	private void getAllList(String schId) {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("schId", schId);

		mAbHttpUtil.post(url, abRequestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so both the progress dialog and the
						// pull-to-refresh spinner end for every outcome.
						stopProgressDialog();
						layout.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String msg = jsonObject.getString("msg");
							String code = jsonObject.getString("code");
							// The code "0000" is the only value treated as success, both here and
							// in the other requests in this class.
							if ("0000".equals(code)) {
								// askList is left alone because getAskList clears and refills it
								// on its own.
								contactList.clear();
								teacherList.clear();
								newsList.clear();
								noticeList.clear();
								honorList.clear();
								veiwList.clear();
								imageList.clear();
								sliderList.clear();
								String result = jsonObject.getString("result");
								List<Map<String, Object>> list = JSONUtil
										.getlistForJson(result);
								processData(list);
							} else {
								ToastUtils.showMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The dialog is also stopped here. The second stop in onFinish has to
						// tolerate an already-closed dialog.
						ToastUtils.showMessage(error.getMessage());
						stopProgressDialog();
					}
				});
	}

	/**
	 * 获取问卷列表
	 *
	 * @param schId
	 */
	private void getAskList(String schId) {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("sourceId", schId);
		// Reads user without a null check. processData only calls this when user is non-null.
		abRequestParams.put("userId", user.getUserId());
		mAbHttpUtil.post(getString(R.string.baseUrl) + getString(R.string.url_mobilequest_selectDefault), abRequestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String msg = jsonObject.getString("msg");
							String code = jsonObject.getString("code");
							if ("0000".equals(code)) {
								askList.clear();
								askList.addAll(JSONUtil.getlistForJson(jsonObject.getString("result")));
								// Copies name into title and deployDate into deployTime on each
								// ask item before the adapter is notified.
								for (Map<String, Object> map : askList) {
									map.put("title", map.get("name"));
									map.put("deployTime", map.get("deployDate"));
								}
								askAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	private void processData(List<Map<String, Object>> list) {
		// The ask list is fetched first, in parallel, and only for a logged-in user. Otherwise
		// askList keeps its earlier contents.
		if (user != null)
			getAskList(schId);
		layout.setVisibility(View.VISIBLE);

		// Each item goes into the list matching its roleCode, and items with any other roleCode
		// are dropped. Slider items also add their cover image URL, prefixed with
		// Constant.IMAGE_URL2, to imageList.
		for (Map<String, Object> map : list) {
			if ("PicSilider".equals(map.get("roleCode"))) {
				imageList.add(Constant.IMAGE_URL2
						+ map.get("coverImg").toString());
				LogUtils.d(Constant.IMAGE_URL2
						+ map.get("coverImg").toString());
				sliderList.add(map);
			}
			if ("RecentNews".equals(map.get("roleCode"))) {
				noticeList.add(map);
			}
			if ("NewsOfSchool".equals(map.get("roleCode"))) {
				newsList.add(map);
			}
			if ("ViewOfSchool".equals(map.get("roleCode"))) {
				veiwList.add(map);
			}
			if ("SchoolHonors".equals(map.get("roleCode"))) {
				honorList.add(map);
			}
			if ("TeacherShow".equals(map.get("roleCode"))) {
				teacherList.add(map);
			}

			if ("TouchUs".equals(map.get("roleCode"))) {
				contactList.add(map);
			}

		}

		// A grid is hidden when its list is empty and shown again after a refresh brings items
		// back.
		if (veiwList.size() == 0) {
			viewGridView.setVisibility(View.GONE);
		} else {
			viewGridView.setVisibility(View.VISIBLE);
		}

		if (teacherList.size() == 0) {
			teacherGridView.setVisibility(View.GONE);
		} else {
			teacherGridView.setVisibility(View.VISIBLE);
		}

		// Clears the old slides first, so a refresh never stacks slides or a placeholder on top of
		// earlier ones.
		slideShowView.removeAllViews();
		if (imageList.size() > 0) {
			slideShowView.setVisibility(View.VISIBLE);
			slideShowView.setImageUrls(imageList);
			slideShowView.setCurrentItem(0);
			slideShowView.setOnItemClick(this);
			slideShowView.startPlay();
		} else {
			// With no slider images, it shows one static placeholder and removes the click
			// listener. This keeps onImageClick from indexing an empty sliderList.
			View mPlayView = View.inflate(this, R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
			mPlayImage.setBackgroundResource(R.mipmap.bg_campus_slide);
			slideShowView.addView(mPlayView);
			slideShowView.setOnItemClick(null);
		}

		// The grids are re-bound to their refilled lists and reset to the first page, so they pick
		// up the new contents.
		viewGridView.removeAllViews();
		viewGridView.setImageUrls(veiwList);
		viewGridView.setCurrentItem(0);
		viewGridView.setSlideGridViewItemClick(this);
		teacherGridView.removeAllViews();
		teacherGridView.setImageUrls(teacherList);
		teacherGridView.setCurrentItem(0);
		teacherGridView.setSlideGridViewItemClick(this);

		// The ask adapter is notified separately, when getAskList returns.
		schoolNoticeAdapter.notifyDataSetChanged();
		newAdapter.notifyDataSetChanged();
		honorAdapter.notifyDataSetChanged();

		if (contactList.size() > 0) {
			Map<String, Object> map = contactList.get(0);
			// The contact item stores the phone number in coverImg and the address in title. The
			// section is hidden only when both are empty strings.
			if ("".equals(map.get("coverImg").toString())
					&& "".equals(map.get("title").toString())) {
				contactUsView.setVisibility(View.GONE);
			} else {
				contactUsView.setVisibility(View.VISIBLE);
				telTextView.setText(map.get("coverImg").toString());
				addressTextView.setText(map.get("title").toString());
			}
		} else {
			contactUsView.setVisibility(View.GONE);
			telTextView.setText("");
			addressTextView.setText("");
		}
	}

	/**
	 * Converts density-independent pixels to pixels for this display. For example, 10 dp at
	 * density 2.0 gives 20 px.
	 */
	public int dp2px(int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, getResources().getDisplayMetrics());
	}

	@Override
	public void onImageClick(int postion, View imageView) {
		intent = new Intent();
		// Looks up sliderList by position. This matches because processData adds to imageList and
		// sliderList in the same order.
		Map<String, Object> map = sliderList.get(postion);
		intent.putExtra("reqCode", map.get("roleCode").toString());
		intent.putExtra("cId", String.valueOf(map.get("id")));
		intent.putExtra("title", map.get("title").toString());
		intent.setClass(this, CampusListDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(SlideGridView gridView, AdapterView<?> adapterView, View view, int position) {
		// Reads the item from the grid's own adapter, not from veiwList or teacherList, so the
		// same handler serves both grids.
		ClassStyleGridAdapter adapter = (ClassStyleGridAdapter) adapterView.getAdapter();
		Map<String, Object> map = (Map<String, Object>) adapter.getmDatas().get(position);
		int imgType;
		// If imgType is missing or not an Integer, the cast throws and imgType falls back to 0.
		// That item is then treated as a plain article.
		try {
			imgType = (int) map.get("imgType");
		} catch (Exception e) {
			imgType = 0;
			e.printStackTrace();
		}
		// With imgType 0, the item opens as an article. Any other value means a picture album,
		// which is fetched first.
		if (imgType == 0) {
			intent = new Intent();
			intent.putExtra("reqCode", map.get("roleCode").toString());
			intent.putExtra("cId", String.valueOf(map.get("id")));
			// The clicked grid's id chooses the title, so teacher items and scenery items get
			// different headings.
			if (gridView.getId() == R.id.campus_teacher_grid) {
				intent.putExtra("title", "名师风采");
			} else {
				intent.putExtra("title", "校园风采");
			}
			intent.setClass(this, CampusListDetailActivity.class);
			startActivity(intent);
		} else {
			getPicList(map);
		}
	}

	/**
	 * Fetches the album images for the item's id through xUtils. It then opens the album screen
	 * with a serializable map holding the id, an empty deployId and a list of summary and imgUrl
	 * string pairs.
	 */
	private void getPicList(final Map<String, Object> map) {
		startProgressDialog("请稍后...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("cId", String.valueOf(map.get("id")));
		GGApplication.getHttpUtils().send(
				HttpRequest.HttpMethod.POST,
				getString(R.string.baseUrl)
						+ getResources().getString(R.string.url_get_piclist), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The dialog is stopped before parsing, so a JSON error still
							// dismisses it.
							stopProgressDialog();

							JSONObject json = new JSONObject(responseInfo.result);

							final String code = json.getString("code");
							String msg = json.getString("msg");

							if ("0000".equals(code)) {
								String result = json.getString("result");

								// String.valueOf stores a missing summary or imgUrl as the text
								// "null" instead of a null entry.
								ArrayList<Map<String, String>> list = new ArrayList<>();
								List<Map<String, Object>> picList = JSONUtil.getlistForJson(result);
								for (Map<String, Object> pic : picList) {
									Map<String, String> map1 = new HashMap<>();
									map1.put("summary", String.valueOf(pic.get("summary")));
									map1.put("imgUrl", String.valueOf(pic.get("imgUrl")));
									list.add(map1);
								}
								// A HashMap is used so the whole structure can travel as a
								// Serializable intent extra.
								HashMap<String, Object> data = new HashMap<>();
								data.put("id", String.valueOf(map.get("id")));
								data.put("deployId", "");
								data.put("list", list);

								Intent intent = new Intent(CampusEducationActivity.this, ClassStyleDetailsActivity.class);
								intent.putExtra("data", data);
								intent.putExtra("classRole", "");
								intent.putExtra("isCampus", true);
								startActivity(intent);
							} else {
								ToastUtils.showMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, a fixed message is shown instead of the library's msg.
						ToastUtils.showMessage("获取图集失败");
						stopProgressDialog();
					}
				});
	}
}
