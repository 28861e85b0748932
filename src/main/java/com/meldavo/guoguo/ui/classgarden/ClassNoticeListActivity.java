/*
 * Shows a class's notices on two tabs: every notice in the class, and the notices the current user
 * posted. The first tab pages through results with xUtils HttpUtils into mList, shown in a
 * handmark pull-to-refresh list. The second tab pages with AbHttpUtil into modelList_MY, shown in
 * a swipe-menu list whose rows can be pinned or deleted. classType and the stored user's role code
 * pick which server endpoints both tabs use, and a permission request decides whether the tab bar
 * is shown at all. onCreate must run initView before initView_MY and setUpView, and initData_MY
 * must set url_MY before the first fetch of the user's own notices.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CampusList1Adapter;
import com.meldavo.guoguo.adapter.NoticeModelAdapter;
import com.meldavo.guoguo.model.NoticeModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.teachermy.ClassNoticeDetailActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherNoticAddActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级公告列表
 */
public class ClassNoticeListActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

	// 操作课程公告权限判断
	private RadioGroup radioGroup;
	private Button rb1_allNotice, rb2_myNotice, rb3_sendNotice;
	private LinearLayout backLayout;
	private TextView titleTv;
	private HttpUtils http = new HttpUtils();
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	private User user;
	/**
	 * Rows of the all-notices tab, built by appending one page at a time; the adapter keeps a
	 * reference to this same list, so it is cleared and filled in place, never replaced.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private CampusList1Adapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * reqCode and both URLs are fixed once in initView from classType and are used by every later
	 * request.
	 */
	private String classId, classType, reqCode , url , url_classnewslist;
	private ListView actualListView;
	/**
	 * currentPage is 1-based; pageSize is sent with each request and also used to place the scroll
	 * position and to judge whether a last page was reached.
	 */
	private int currentPage = 1, pageSize = 15;
	/**
	 * Holds only the class id under "id"; it is handed to the add and detail screens as the
	 * "class" extra.
	 */
	private HashMap<String, Object> classMap;
	/**
	 * Id of the tab currently shown; it starts on the all-notices tab.
	 */
	private int seletedRb_Id = R.id.rb1_allNotice;
	// 我的班级公告
	protected AbHttpUtil mAbHttpUtil;
	private AbPullToRefreshView abPullToRefreshView_MY;
	private String url_MY,urlDelete_MY ;
	private List<NoticeModel> modelList_MY;
	private NoticeModelAdapter noticeModelAdapter_MY;
	private SwipeMenuListView listView_MY;
	/**
	 * totalPage_MY stays 0 until the first response arrives, so a footer load before then finds no
	 * further page.
	 */
	private int currentPage_MY = 1, totalPage_MY;
	private final int pageSize_MY = 15;
	private Handler handler_MY;
	private LinearLayout layout_my_notice;
	private TextView titleView_MY;
	private Button btnAdd;
	/**
	 * Used as a request code, not a result code: it tags the add-notice screen so onActivityResult
	 * can recognise its reply.
	 */
	private int RESULT_ADD = 100 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_garden_class_notice_list);
		// One shared AbHttpUtil bound to this activity, used by the permission check, the
		// own-notice fetches and the pin/delete calls.
		mAbHttpUtil = mAbHttpUtil.getInstance(this);
		initView();
		// 我的班级公告
		initView_MY();
		setUpView();
		getLists();
		// 我的班级公告
		initData_MY();
	}

	private void initView() {
		classMap = new HashMap<String, Object>();
		// The stored user supplies the userId sent with the permission check and the own-notice
		// list, and the role code that initData_MY tests.
		user = (User) PreferencesUtils.getObject(ClassNoticeListActivity.this,
				"user");
		classId = getIntent().getStringExtra("classId");
		classType = getIntent().getStringExtra("classType");
		classMap.put("id", classId);
		// Only the exact string "1" selects the alternate endpoints and the "ClassNoticeTR" code;
		// any other value, including a missing extra, falls to the default branch.
		if("1".equals(classType)){
			url = getString(R.string.baseUrl)+getString(R.string.url_tr_classgarden_notice_candeploy) ;
			url_classnewslist = Constant.API_URL +"/rest/mobilecms/org/classnewslist" ;
			reqCode = "ClassNoticeTR" ;
		}else{
			reqCode = "ClassNotice" ;
			url =  getString(R.string.baseUrl)+getString(R.string.url_classgarden_notice_candeploy) ;
			url_classnewslist = Constant.API_URL +"/rest/mobilecms/classnewslist";
		}
		// 分别获取各个控件的id值
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb1_allNotice = (Button) findViewById(R.id.rb1_allNotice);
		rb2_myNotice = (Button) findViewById(R.id.rb2_myNotice);
		rb3_sendNotice = (Button) findViewById(R.id.rb3_sendNotice);

		rb1_allNotice.setOnClickListener(this);
		rb2_myNotice.setOnClickListener(this);
		rb3_sendNotice.setOnClickListener(this);

		backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
		titleTv = (TextView) findViewById(R.id.include_common_title_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.class_garden_class_notice_pull_refresh_list);
		// Starts the permission request only after url and classId are set above, since both go
		// into that request.
		doAddBtn();
	}

	/**
	 * Asks the server whether this user may post in this class, sending classId and userId. The
	 * tab bar is made visible only when the reply has code "0000" and result "1". A failed
	 * request, a malformed body or a missing key leaves it as the layout set it.
	 */
	private void doAddBtn() {
			AbRequestParams abRequestParams = new AbRequestParams();
			abRequestParams.put("classId", classId);
			abRequestParams.put("userId", user.getUserId());
			this.mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(int statusCode, String content) {
							try{
							    JSONObject jsonObject = new JSONObject(content) ;
							    String result = jsonObject.getString("result") ;
							    String code = jsonObject.getString("code") ;
							    if("0000".equals(code)&& "1".equals(result)){
							    	radioGroup.setVisibility(View.VISIBLE);
							    }
							}catch(JSONException e){
								e.printStackTrace() ;
								
							}
						}
						@Override
						public void onFinish() {}
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
					}});
	}

	private void setUpView() {
		// Applies the initial tab, so the all-notices list is shown and the own-notice layout
		// stays hidden.
		changeRadioState(seletedRb_Id);
		titleTv.setText("班级公告");

		// BOTH allows pull-down refresh and pull-up paging; getLists narrows this to pull-down
		// only once a short page shows the end was reached.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullToRefreshListView.getRefreshableView();
		adapter = new CampusList1Adapter(getApplicationContext(), mList);
		actualListView.setAdapter(adapter);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Pull-down empties the rows and restarts at page 1. The new adapter wraps
						// the same mList, so the getLists call below fills what the list displays.
						mList.clear();
						currentPage = 1;
						adapter = new CampusList1Adapter(getApplicationContext(), mList);
						actualListView.setAdapter(adapter);
						getLists();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// The page number moves forward before the request is sent; if the request
						// fails, getLists moves it back.
						currentPage++;
						getLists();
					}
				});


		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@SuppressWarnings("rawtypes")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position counts one header row that the pull-to-refresh list
						// places ahead of the data, so position 1 maps to mList index 0.
						Map<String, Object> map = mList.get(position - 1);
						if (map != null && map.size() > 0) {
							// The intent field is reused for every click; each click overwrites
							// these extras before the detail screen starts.
							intent.putExtra("reqCode", reqCode);
							intent.putExtra("cId", String.valueOf(map.get("id")));
							intent.putExtra("title", "班级公告");
							intent.setClass(ClassNoticeListActivity.this, CampusListDetailActivity.class);
							startActivity(intent);
						}
					}
		});

	}



	/**
	 * Fetches page currentPage of the class notices and appends it to mList. With no network it
	 * only shows a toast, sends nothing, and leaves the page counter as it was.
	 */
	private void getLists() {
		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			ToastUtils.showMessage(R.string.network_isnot_available);
		} else {
			startProgressDialog(getResources().getString(R.string.hint_loading));
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageSize", "" + pageSize);
			params.addBodyParameter("pageNum", "" + currentPage);
			params.addBodyParameter("classId", classId);
			params.addBodyParameter("reqCode", reqCode);
			// 发送请求
			http.send(HttpRequest.HttpMethod.POST, url_classnewslist, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String resp = responseInfo.result;
							@SuppressWarnings("rawtypes")
							List<Map> list = new ArrayList<Map>();
							// A reply code other than "0000" shows the server's msg text, and the
							// list is left unchanged.
							Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
							String code = String.valueOf(userMap.get("code"));
							String msg = String.valueOf(userMap.get("msg"));
							if (code.equals("0000")) {
								String resultJson = String.valueOf(userMap.get("result"));
								List<Map<String, Object>> lists = JSONUtil.getlistForJson(resultJson);
								if (lists != null && lists.size() > 0) {
									mList.addAll(lists);
									// Scrolls to the first row of the new page; for page 3 with
									// pageSize 15 that is row (3-1)*15 = 30.
									actualListView.setSelection((currentPage - 1)* pageSize);// 移动到当前页的起始位置
									adapter.notifyDataSetChanged();
									mPullToRefreshListView.onRefreshComplete();
									// A total that is a whole multiple of 15, such as 30, means a
									// further page may exist, so paging stays on. A total such as
									// 37 means the last page was short, so only pull-down stays
									// enabled. An empty page adds nothing and leaves the mode
									// unchanged.
									if (mList.size() % pageSize == 0) {
										if (lists.size() != 0) {
											mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
										} else {
											mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}
									} else {
										mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								}
							} else {
								ToastUtils.showMessage(msg);
							}
							stopProgressDialog();
							// Called on every success path, so the refresh indicator also stops
							// when the page was empty or the code was not "0000".
							mPullToRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							stopProgressDialog();
							mPullToRefreshListView.onRefreshComplete();
							// Undoes the increment from pull-up, so the next pull-up asks for the
							// same page again; page 1 is never decremented.
							if (currentPage > 1) {
								currentPage--;
							}
							// Exception code 0 is reported as no network; any other code is
							// reported as no data.
							if (error.getExceptionCode() == 0) {
								ToastUtils.showMessage(R.string.network_unavailable);
							} else {
								ToastUtils.showMessage(R.string.network_nodata);
							}
						}

					});

		}
	}

	/**
	 * Closes the screen; it takes a View so it can serve as a click handler.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// btnAdd also sends its clicks here; its id matches no case, so it falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.rb1_allNotice:
			// 所有公告
			changeRadioState(v.getId());
			break;
		case R.id.rb2_myNotice:
			// 我的公告
			changeRadioState(v.getId());
			break;
		case R.id.rb3_sendNotice:
			// 发送公告
			Bundle bundle = new Bundle();
			bundle.putSerializable("class", classMap);
			openActivityForResult(TeacherNoticAddActivity.class, bundle, RESULT_ADD) ;
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the all-notices list only for rb1 and the own-notice layout only for rb2; any other id
	 * hides both. The chosen button gets buttonstyle_2 and the highlight text colour, and the
	 * other button gets buttonstyle_1 and dark text.
	 */
	private void changeRadioState(int id) {
		seletedRb_Id = id;
		if (R.id.rb1_allNotice == id) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			rb1_allNotice.setBackgroundResource(R.drawable.buttonstyle_2);
			rb1_allNotice.setTextColor(Color.rgb(0xff, 0x66, 0x00));
		} else {
			mPullToRefreshListView.setVisibility(View.GONE);
			rb1_allNotice.setBackgroundResource(R.drawable.buttonstyle_1);
			rb1_allNotice.setTextColor(Color.rgb(0x32,0x32,0x32));
		}
		if (R.id.rb2_myNotice == id) {
			layout_my_notice.setVisibility(View.VISIBLE);
			rb2_myNotice.setBackgroundResource(R.drawable.buttonstyle_2);
			rb2_myNotice.setTextColor(Color.rgb(0xff, 0x66, 0x00));
		} else {
			layout_my_notice.setVisibility(View.GONE);
			rb2_myNotice.setBackgroundResource(R.drawable.buttonstyle_1);
			rb2_myNotice.setTextColor(Color.rgb(0x32,0x32,0x32));
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed post is passed on to this screen's caller as RESULT_OK, and both tabs reload
		// from page 1 so the new notice shows up.
		if (requestCode == RESULT_ADD && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			//所有公告，刷新列表
			currentPage = 1;
			mList.clear();
			getLists();
			//我的公告，刷新列表
			modelList_MY.clear();
			currentPage_MY = 1;
			doRefreshData_MY();
        }
	}

	// -------------------------------------------------------------------------------------
	// 我的班级公告
	// -------------------------------------------------------------------------------------

	protected void initView_MY() {
		layout_my_notice = (LinearLayout) this.findViewById(R.id.layout_my_notice) ;
		// Starts hidden; it becomes visible only when changeRadioState receives rb2's id.
		layout_my_notice.setVisibility(View.GONE);
		
		RelativeLayout layout_head = (RelativeLayout) this.findViewById(R.id.layout_head);
		layout_head.setVisibility(View.GONE);
		

		abPullToRefreshView_MY = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		abPullToRefreshView_MY.setOnHeaderRefreshListener(this);
		abPullToRefreshView_MY.setOnFooterLoadListener(this);

		listView_MY = (SwipeMenuListView) this.findViewById(R.id.list_view);
		modelList_MY = new ArrayList<NoticeModel>();
		noticeModelAdapter_MY = new NoticeModelAdapter(this, modelList_MY);
		listView_MY.setAdapter(noticeModelAdapter_MY);
		listView_MY.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				// SwipeMenuListView adds no header row here, so position indexes modelList_MY
				// directly, with no -1 offset as in the other tab.
				bundle.putSerializable("notice", (Serializable) modelList_MY.get(position));
				bundle.putSerializable("class", classMap);
				openActivity(ClassNoticeDetailActivity.class, bundle);
			}
		});

		// 创建一个SwipeMenu对象
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "top" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xD4, 0xD4, 0xD4)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitle("置顶");
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x7F,0x00)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitle("删除");

				// add to menu
				menu.addMenuItem(openItem);
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		listView_MY.setMenuCreator(creator);
		handler_MY = new Handler();
		listView_MY.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,int index) {
						// The id is read when the menu is tapped, so the delayed action targets
						// that notice even if the list reloads during the 250 ms wait.
						final String id = modelList_MY.get(position).getId();
						switch (index) {
						case 0:// 置顶
							// The request is posted 250 ms later on handler_MY; onDestroy removes
							// any action that has not yet run.
							handler_MY.postDelayed(new Runnable() {
								public void run() {
									doOperate_MY("TOP", id);
								}
							}, 250);
							break;
						case 1:// 删除
							handler_MY.postDelayed(new Runnable() {
								public void run() {
									doOperate_MY("DEL", id);
								}
							}, 250);

							break;
						}

					}
				});

		titleView_MY = (TextView) this.findViewById(R.id.include_title_head_title);

		titleView_MY.setText("我的公告");

		btnAdd = (Button) this.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);

	}

	/**
	 * 置顶或删除公告
	 */
	private void doOperate_MY(String type, String id) {
		// Sends the notice id as cId together with "TOP" or "DEL". A "0000" reply reloads the
		// user's notices from page 1 to show the new order or the removal; any other reply shows
		// the server's msg.
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("cId", id);
		abRequestParams.put("type", type);
		mAbHttpUtil.post(urlDelete_MY, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						modelList_MY.clear();
						currentPage_MY = 1;
						doRefreshData_MY();
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						ToastUtils.showMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Shows the message of the Throwable that AbHttpUtil passes in.
				ToastUtils.showMessage(error.getMessage());
			}

		});

	}

	protected void initData_MY() {
		// Teachers whose role code is "trteacher" use the alternate list and operate endpoints;
		// every other role uses the default pair.
		if(user.getRoleCode().equals("trteacher")){
			url_MY = getString(R.string.baseUrl)+getString(R.string.url_tr_teacher_notice_list) ;
			urlDelete_MY = getString(R.string.baseUrl)+getString(R.string.url_tr_teacher_notice_operate) ;
		}else{
			url_MY = getString(R.string.baseUrl)+getString(R.string.url_teacher_notice_list)  ;
			urlDelete_MY = getString(R.string.baseUrl)+getString(R.string.url_teacher_notice_operate) ;
			
		}
		// First load of the user's own notices, which needs url_MY set just above.
		doRefreshData_MY();
	}

	/**
	 * Requests page currentPage_MY of the user's notices in this class and appends the results to
	 * modelList_MY. The caller clears the list and resets the page first when a fresh reload is
	 * wanted.
	 */
	private void doRefreshData_MY() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classId);
		abRequestParams.put("pageNum", currentPage_MY);
		abRequestParams.put("pageSize", pageSize_MY);
		abRequestParams.put("userId", user.getUserId()) ;
		this.mAbHttpUtil.post(url_MY, abRequestParams, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							// getString throws when a key is absent; the catch below only logs, so
							// nothing is added for that reply.
							String result = jsonObject.getString("result");
							if ("0000".equals(code)) {

								String temptTotalPage = jsonObject.getString("totalpage");
								temptTotalPage = temptTotalPage != null ? temptTotalPage: "0";
								// The total page count from the reply bounds how far onFooterLoad
								// may page.
								totalPage_MY = Integer.parseInt(temptTotalPage);
								List<Map<String, Object>> listMap =JSONUtil.getlistForJson(result);
								for (Map m : listMap) {
									NoticeModel noticeModel = new NoticeModel();
									// Each row keeps only title, deployTime and id; a row that
									// lacks any of these keys makes toString throw.
									noticeModel.setTitle(m.get("title").toString());//标题
									noticeModel.setDate(m.get("deployTime").toString());//时间
									noticeModel.setId(m.get("id").toString());//ID
									modelList_MY.add(noticeModel);
								}
								noticeModelAdapter_MY.notifyDataSetChanged();
							}
							abPullToRefreshView_MY.onHeaderRefreshFinish();
							abPullToRefreshView_MY.onFooterLoadFinish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						// Both indicators are also finished here, which covers replies whose
						// parsing threw before reaching the calls in onSuccess.
						abPullToRefreshView_MY.onHeaderRefreshFinish();
						abPullToRefreshView_MY.onFooterLoadFinish();

					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}

				});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		modelList_MY.clear();
		currentPage_MY = 1;
		doRefreshData_MY();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The next page is fetched only while pages remain; for example, with totalPage_MY 3 and
		// currentPage_MY 3 it shows "no more data" and just closes the footer.
		if (currentPage_MY < totalPage_MY) {
			currentPage_MY++;
			doRefreshData_MY();

		} else {
			ToastUtils.showMessage("没有更多数据");
			abPullToRefreshView_MY.onFooterLoadFinish();
		}

	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on handler_MY, so no delayed pin
		// or delete runs after the activity is gone.
		handler_MY.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private int dp2px(int dp) {
	    // Converts density-independent pixels to screen pixels and drops the fraction; at density
	    // 2.0, 90 dp gives 180 px.
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
