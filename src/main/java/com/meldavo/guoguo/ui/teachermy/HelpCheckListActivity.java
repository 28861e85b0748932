/*
 * Lists help requests awaiting review and opens one in HelpCheckActivity for a verdict.
 * doRefreshData posts the user id and replaces mapList, which the adapter shares, with the
 * returned rows. It runs on first load, on pull-down refresh, on the local broadcast
 * ACTION_UPDATE_HELP, and when the detail screen returns RESULT_OK. The receiver lives from
 * onCreate to onDestroy.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ParentCheckAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：求救审核队列
 */
public class HelpCheckListActivity extends GuoBaseActivity implements 
		AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Button backBtn;
	private TextView titleView;
	private AbPullToRefreshView abPullToRefreshView = null;

	private Intent intent;
	private Button btnAdd;
	private ListView listView;
	private String url;
	private ParentCheckAdapter parentCheckAdapter;
	/**
	 * Owned by this activity and handed to ParentCheckAdapter by reference, so changing it and
	 * calling notifyDataSetChanged updates the list.
	 */
	private List<Map<String, Object>> mapList;

	/**
	 * Request code that marks results coming back from HelpCheckActivity.
	 */
	private final int RESULT_CHECK = 201;
	// 当前页码
	private int currentPage = 1;
	private final int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilterNum;
		LocalBroadcastManager lbmgr;
		setContentView(R.layout.activity_device_list);

		intentFilterNum = new IntentFilter();
		lbmgr = LocalBroadcastManager.getInstance(this);
		intentFilterNum.addAction(Constant.ACTION_UPDATE_HELP);
		// Registered before initData so that a broadcast during the first load also triggers a
		// refresh.
		lbmgr.registerReceiver(NumReceiver, intentFilterNum);
		initView();
		initData();
	}

	BroadcastReceiver NumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doRefreshData();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(NumReceiver);
		super.onDestroy();
	}

	private void doRefreshData() {

		AbRequestParams abRequestParams = new AbRequestParams();
		// Only userId is sent, so each call fetches the whole queue in one request.
		abRequestParams.put("userId", user.getUserId());

		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");
						String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						List<Map<String, Object>> listMap = JSONUtil
								.getlistForJson(result);
						// Cleared before adding, so each refresh replaces the rows instead of
						// appending; an empty or null result leaves an empty list.
						mapList.clear();
						if (listMap != null && listMap.size() > 0) {
							mapList.addAll(listMap);
							parentCheckAdapter.notifyDataSetChanged();
						} else {
							parentCheckAdapter.notifyDataSetChanged();
						}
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
				// Runs after both success and failure, ending the pull-down indicator.
				abPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
					ToastUtils.showMessage(error.getMessage());	
			}});

	}

	@Override
	protected void initView() {
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only pull-down refresh is offered, since all rows arrive in one request.
		abPullToRefreshView.setLoadMoreEnable(false);
		
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setVisibility(View.GONE);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("待审核求助");
		
		

		// Created before the adapter, which keeps this same list instance.
		mapList = new ArrayList<Map<String, Object>>();
		parentCheckAdapter = new ParentCheckAdapter(this, mapList);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(parentCheckAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Must be set before doRefreshData builds its request.
		url = getString(R.string.baseUrl)
				+ getString(R.string.url_teacher_help_list);

		doRefreshData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		doRefreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			finish();
			break;
		
		default:
			break;
		}

	}

	/*
	 * 进入求助详细信息
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent();
		// Cast to HashMap so it can go in as a Serializable extra; HelpCheckActivity reads it
		// under the same "help" key.
		intent.putExtra("help",(HashMap<String, Object>) mapList.get(		position));
		intent.setClass(this, HelpCheckActivity.class);
		startActivityForResult(intent, RESULT_CHECK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// HelpCheckActivity sets -1, which is RESULT_OK, only after a successful verdict.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 审核求助返回
			case RESULT_CHECK:

				doRefreshData();

				break;

			default:
				break;
			}

		}

	}

}
