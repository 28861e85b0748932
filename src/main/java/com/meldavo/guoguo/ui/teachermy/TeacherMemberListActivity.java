/*
 * Lists a class's members page by page with pull-to-refresh. A row can be swiped to show a delete
 * button, and the add button opens MemberAddActivity for the same class. The class map from the
 * "class" extra supplies classId for both the list and the delete requests. After a successful
 * delete, or a RESULT_OK return from the add screen, the list restarts at page 1 and reloads from
 * the server instead of being edited locally. Pull-down resets to page 1, and pull-up advances
 * while currentPage is below totalPage, stepping back on a failed load.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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
import com.meldavo.guoguo.adapter.MemberModelAdapter;
import com.meldavo.guoguo.model.MemberModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMemberListActivity extends GuoBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private Button backBtn;
	private Button addBtn;
	private TextView titileView;
	private String url;
	private AbPullToRefreshView abPullToRefreshView;
	private SwipeMenuListView listView;

	private List<MemberModel> memberModelList;
	private MemberModelAdapter memberModelAdapter;

	/**
	 * Filled in initData and forwarded unchanged to MemberAddActivity as the "class" extra.
	 */
	private HashMap classMap;

	Intent intent;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; it is not a
	 * result code.
	 */
	private final int RESULT_ADD = 251;
	private String urlDel;
	private int currentPage = 1;
	private final int pageSize = 15;
	/**
	 * Updated only by "0000" responses. It stays 0 until one arrives, so onFooterLoad refuses to
	 * page before then.
	 */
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
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		addBtn = (Button) findViewById(R.id.btn_add);
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listView = (SwipeMenuListView) findViewById(R.id.list_view);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x66, 0x00)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitle("删除");
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds a single item, so index 0 is the delete button.
				switch (index){
					case 0:
						// delete
						String id = memberModelList.get(position).getId();
						doDel(id);
						break;
				}
			}
		});
		
		// The menu listener reads this list only when a row is clicked, which happens after
		// initView has created it.
		memberModelList = new ArrayList<>();
		memberModelAdapter = new MemberModelAdapter(this,memberModelList);
		listView.setAdapter(memberModelAdapter);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);

		titileView = (TextView) findViewById(R.id.include_title_head_title);
		titileView.setText("班级成员");
	}
	
	/**
	 * Sends the member's userId and the classId. On success it reloads from page 1 instead of
	 * removing the row locally, and the server's msg is shown whether or not the delete succeeded.
	 */
	private void doDel(String id){
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("userId",id);
		abRequestParams.put("classId",classMap.get("id").toString());
		mAbHttpUtil.post(urlDel, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");

					if ("0000".equals(code)){
						// Resetting the page and clearing the list before doRefreshData makes the
						// reload replace the old rows instead of appending page 1 after them.
						currentPage = 1;
						memberModelList.clear();
						memberModelAdapter.notifyDataSetChanged();
						doRefreshData();
						ToastUtils.showMessage(msg);
					}else{
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}

	@Override
	protected void initData() {
		classMap = (HashMap) getIntent().getSerializableExtra("class");
		url = getString(R.string.baseUrl) + getString(R.string.url_teacher_member_list);
		// Built here, so a swipe-delete needs initData to have run first.
		urlDel = getString(R.string.baseUrl) + getString(R.string.url_member_delete);
		doRefreshData();
	}

	private void doRefreshData() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		abRequestParams.put("pageNum", currentPage);
		abRequestParams.put("pageSize", pageSize);
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Both indicators are closed because this request serves pull-down, pull-up, and
				// the reloads after delete and add.
				abPullToRefreshView.onFooterLoadFinish();
				abPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");


					if ("0000".equals(code)) {
						// Read only after the code check. For example, "4" becomes totalPage 4,
						// which allows pull-up through page 4.
						String totalPageStr = jsonObject.getString("totalpage") != null ? jsonObject.getString("totalpage") : "0";
						totalPage = Integer.parseInt(totalPageStr);
						List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
						for (Map map : listMap) {
							MemberModel memberModel = new MemberModel();
							memberModel.setId(map.get("id").toString());
							memberModel.setName(map.get("name").toString());
							memberModel.setRole(map.get("role").toString());
							// Each field is read with toString, so every row needs id, name, role
							// and coverImg entries.
							memberModel.setCoverImg(map.get("coverImg").toString());
							memberModelList.add(memberModel);
						}
						memberModelAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Example: loading page 2 fails, so currentPage returns to 1 and the next pull-up
				// requests page 2 again.
				if (currentPage > 1) {
					currentPage--;
				}
				abPullToRefreshView.onFooterLoadFinish();
				abPullToRefreshView.onHeaderRefreshFinish();
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		currentPage = 1;
		memberModelList.clear();
		memberModelAdapter.notifyDataSetChanged();
		doRefreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: with totalPage 2 and currentPage 2, nothing is requested and the footer is
		// closed here, since no callback will close it.
		if (currentPage < totalPage) {
			currentPage++;
			doRefreshData();
		} else {
			abPullToRefreshView.onFooterLoadFinish();
			ToastUtils.showMessage("没有更多数据");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_head_back:
				onBackPressed();
				break;
			case R.id.btn_add:
				intent = new Intent();
				// The add screen gets the same class map, so the member it creates belongs to this
				// class.
				intent.putExtra("class",classMap);
				intent.setClass(this, MemberAddActivity.class);
				startActivityForResult(intent, RESULT_ADD);
				break;
			default:
				break;
		}
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return reloads the list. A cancelled add leaves the current rows and
		// page as they are.
		if (resultCode == RESULT_OK){
			switch (requestCode){
				case RESULT_ADD :
					// Restarts at page 1 with an empty list, so the new member shows up in the
					// fresh first page.
					currentPage = 1;
					memberModelList.clear();
					doRefreshData();
					break;
				default: break;
			}
		}
	}
}
