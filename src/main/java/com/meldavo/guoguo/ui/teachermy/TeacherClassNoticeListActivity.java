/*
 * Lists one class's notices page by page, using the "class" map from the Intent for the classId. A
 * pull-down refresh resets to page 1 after clearing the list, and a pull-up load fetches the next
 * page until totalPage is reached. Each row has a swipe menu that pins or deletes that notice;
 * either action reloads the list from page 1. Adding a notice opens another screen for a result,
 * and tapping a row opens the notice's detail with both the notice and the class map.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.NoticeModelAdapter;
import com.meldavo.guoguo.model.NoticeModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级公告列表界面
 */
public class TeacherClassNoticeListActivity extends GuoBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener{
	private TextView titleView;
	private Button backBtn,btnAdd;
	private SwipeMenuListView listView;
	/**
	 * Shared with the adapter, which renders it. Pages are appended to this list, so every caller
	 * that restarts at page 1 clears it first.
	 */
	private List<NoticeModel> modelList;
	private AbPullToRefreshView abPullToRefreshView;
	private NoticeModelAdapter noticeModelAdapter;
	/**
	 * Request code for the add-notice screen, checked in onActivityResult.
	 */
	private final int RESULT_ADD = 100;
	private Handler handler;
	private Intent intent;
	private String url,urlDelete;
	private HashMap classMap;//用来进入班级公告
	/**
	 * Paging state: currentPage is the page last requested, and totalPage comes from the server's
	 * "totalpage" field on each successful reply.
	 */
	private int currentPage = 1;
	private final int pageSize = 15;
	private int totalPage; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		listView = (SwipeMenuListView) findViewById(R.id.list_view);
		modelList = new ArrayList<NoticeModel>();
		noticeModelAdapter = new NoticeModelAdapter(this, modelList);
		listView.setAdapter(noticeModelAdapter);
		
		//swipemenu
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "top" item
				SwipeMenuItem topItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				topItem.setBackground(new ColorDrawable(Color.rgb(0xd4, 0xd4,
						0xd4)));
				// set item width
				topItem.setWidth(dp2px(90));
				// set item title font size and color
				topItem.setTitleSize(18);
				topItem.setTitleColor(Color.WHITE);
				// set item title
				topItem.setTitle("置顶");

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x7F,
								0x00)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// set item title
				deleteItem.setTitle("删除");
				
				// add to menu
				menu.addMenuItem(topItem);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		
		handler = new Handler();
		// listen menu item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The id is read when the menu is tapped, before the delay, so it refers to the
				// row as it was at that moment.
				final String id = modelList.get(position).getId();
				switch (index) {
				case 0:
					// The request is posted 250 ms later on the main thread. onDestroy removes
					// these pending posts so none fires after the screen is gone.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							doOperate("TOP",id);
						}
					}, 250);
					break;
				case 1:
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							doOperate("DEL",id);
						}
					}, 250);
					break;
				}
			}
		});
		
		listView.setOnItemClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("我的公告");
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		backBtn = (Button)findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
	}

	
	/**
	 * type is "TOP" or "DEL", sent with the notice id as cId. On success the list is cleared and
	 * page 1 is reloaded, so the shown order reflects the server's.
	 */
	private void doOperate(String type,String id) {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("cId", id);
		abRequestParams.put("type", type);
		mAbHttpUtil.post(urlDelete, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg= jsonObject.getString("msg");
					if("0000".equals(code)){
						modelList.clear();
						noticeModelAdapter.notifyDataSetChanged();
						currentPage=1;
						doRefreshData();
					}else{
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}

			@Override
			public void onFinish() {}
		});
		
	}

	@Override
	protected void initData() {
		// Calls equals on the role code itself, so a null role code throws here, unlike the
		// null-safe check in the detail screen.
		if(user.getRoleCode().equals("trteacher")){
			url = getString(R.string.baseUrl)+getString(R.string.url_tr_teacher_notice_list);
			urlDelete = getString(R.string.baseUrl)+getString(R.string.url_tr_teacher_notice_operate);
		}else{
			url = getString(R.string.baseUrl)+getString(R.string.url_teacher_notice_list);
			urlDelete = getString(R.string.baseUrl)+getString(R.string.url_teacher_notice_operate);
		}
		classMap = (HashMap) getIntent().getSerializableExtra("class");
		// Runs after classMap is set, since doRefreshData reads its "id".
		doRefreshData();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void doRefreshData() {
		final AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		abRequestParams.put("pageNum", currentPage);
		abRequestParams.put("pageSize", pageSize);
		abRequestParams.put("userId", user.getUserId());
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					if("0000".equals(code)){
						//在这里处理json
						totalPage = Integer.parseInt((jsonObject.getString("totalpage") != null)?jsonObject.getString("totalpage"):"0");
						List<Map<String,Object>> listMap = JSONUtil.getlistForJson(result);
						// Each map must contain title, deployTime and id, or its toString throws.
						// Rows are appended, so page 2 follows page 1's 15 rows.
						for (Map map : listMap) {
							NoticeModel noticeModel = new NoticeModel();
							noticeModel.setTitle(map.get("title").toString());
							noticeModel.setDate(map.get("deployTime").toString());
							noticeModel.setId(map.get("id").toString());
							modelList.add(noticeModel);
						}
						noticeModelAdapter.notifyDataSetChanged();
					}
					abPullToRefreshView.onHeaderRefreshFinish();
					abPullToRefreshView.onFooterLoadFinish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Rolls back the page that was just advanced, so the next pull-up asks for it
				// again. For example, a failed page 3 sets currentPage back to 2, and the next
				// load requests 3 once more.
				if (currentPage > 1) {
					currentPage--;
				}
				ToastUtils.showMessage(error.getMessage());
			}

			@Override
			public void onFinish() {
				// Ends both header and footer spinners whether the request succeeded or failed.
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_head_back:
				// Reports RESULT_OK to the caller before closing, when the user leaves through the
				// title bar button.
				setResult(RESULT_OK);
				onBackPressed();
				break;
			case R.id.btn_add:
				intent =new Intent();
				intent.putExtra("class", classMap);
				intent.setClass(this, TeacherNoticAddActivity.class);
				startActivityForResult(intent,RESULT_ADD);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only an OK result from the add screen triggers a reload. The cleared list is redrawn
		// when the new page's notify arrives.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				case RESULT_ADD:
					//请求成功，那么刷新数据
					modelList.clear();
					currentPage = 1;
					doRefreshData();
					break;
	
				default:
					break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {//下拉刷新
		modelList.clear();
		noticeModelAdapter.notifyDataSetChanged();
		currentPage = 1;
		doRefreshData();
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {//上拉加载
		// With totalPage 3, loads go to pages 2 and 3, and the next pull shows the no-more-data
		// toast. A totalPage of 0 from an empty list also lands in the else branch.
		if (currentPage < totalPage) {
			currentPage++;
			doRefreshData();
		} else {
			ToastUtils.showMessage("没有更多数据");
			// The footer spinner must be stopped here, because no request is sent that would stop
			// it in onFinish.
			abPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	/**
	 * Converts dp to pixels with the display density; 90 dp at density 2.0 gives 180 px, truncated
	 * to an int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Passes the tapped NoticeModel and the class map in a Bundle, so the detail screen has
		// the notice and its class.
		bundle.putSerializable("notice", modelList.get(position));
		bundle.putSerializable("class", classMap);
		openActivity(ClassNoticeDetailActivity.class,bundle);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending pin or delete posts, so none runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
