/*
 * Shows recommended famous-school courses as a paged pull-to-refresh list, 15 rows per page.
 * initView builds the list, its adapter and the listeners, and initData loads page 1. Each
 * doRefresh posts pageNum, pageSize and an optional userId. On code "0000" it appends the returned
 * rows to famouslist, stores totalpage and decides whether pulling up stays enabled. Pulling down
 * reloads from page 1 and pulling up asks for the next page; tapping a row opens PlayActivity, and
 * rightClick opens the search screen in "famous" mode.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.FamousListAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名校推荐更多
 */
public class FamousSchoolMoreListActivity extends GuoBaseActivity {

	private PullToRefreshListView listView;
	private View backView;
	FamousListAdapter famousListAdapter;
	/**
	 * One-based page that the next doRefresh requests; it is reset to 1 on pull-down and raised on
	 * pull-up only while it is below totalpage.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	/**
	 * Backing list shared with the adapter; each load appends to it, so it must be cleared before
	 * page 1 is fetched again or rows would repeat.
	 */
	private List<Map<String, Object>> famouslist;
	/**
	 * Page count from the last successful reply; it stays 0 until a reply arrives, so an early
	 * pull-up fails the 1 < 0 check and only shows a toast.
	 */
	private int totalpage;
	private String moreUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_school_more_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		// Created before the adapter because the adapter is handed this same list and shows
		// whatever later loads add to it.
		famouslist = new ArrayList<Map<String, Object>>();
		famousListAdapter = new FamousListAdapter(this, famouslist);

		backView = findViewById(R.id.include_common_title_left_layout);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamousSchoolMoreListActivity.this.finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.more_listview);
		// Starts with both pull directions; doRefresh narrows this to PULL_FROM_START once no
		// further page can exist.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(famousListAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				pageNum = 1;
				// Clearing and notifying before the request means the reply's page 1 lands in an
				// empty list instead of after the old rows.
				famouslist.clear();
				famousListAdapter.notifyDataSetChanged();
				doRefresh();
				// Hides the indicator after one second whether or not the request has finished;
				// onSuccess and onFailure also end it.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (pageNum < totalpage) {
					pageNum++;
					doRefresh();
				} else {
					ToastUtils.showMessage("没有更多数据了");
				}
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}

		});
		// Each row is a map with the keys uu, vu, id and name; calling toString on a missing key
		// throws NullPointerException.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FamousSchoolMoreListActivity.this, PlayActivity.class);
				@SuppressWarnings("unchecked")
				Map<String, Object> map = ((Map<String, Object>) parent.getAdapter().getItem(position));
				String id2 = map.get("uu").toString();
				String id_tv = map.get("vu").toString();
				// uu and vu go to LetvParamsUtil.setVodParams with a fixed string, and the Bundle
				// it returns travels as the "data" extra.
				final Bundle bundleVod = LetvParamsUtil.setVodParams(id2, id_tv,"LETV_CHECK_CODE_PLACEHOLDER");
				intent.putExtra("data", bundleVod);
				intent.putExtra("courseId", map.get("id").toString());
				intent.putExtra("title", map.get("name").toString());
				// The prepared intent is handed to showIsPlay rather than started here.
				LetvParamsUtil.showIsPlay(intent, FamousSchoolMoreListActivity.this);
			}
		});

	}

	@Override
	protected void initData() {
		// The endpoint joins the baseUrl and url_famous_more string resources.
		moreUrl = this.getString(R.string.baseUrl) + this.getString(R.string.url_famous_more);
		doRefresh();
	}

	/**
	 * Sets type to "famous", so SeachListActivity uses the famous-school search endpoint and does
	 * not send the "newest" parameter.
	 */
	public void rightClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SeachListActivity.class);
		intent.putExtra("type", "famous");
		startActivity(intent);
	}

	private void doRefresh() {
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		// userId is sent only when the user field inherited from GuoBaseActivity is set.
		if (user != null) {
			params.put("userId", user.getUserId());
		}

		mAbHttpUtil.post(moreUrl, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject json;
				try {
					json = new JSONObject(content);
					String code = json.getString("code");
					String msg = json.getString("msg");
					// Only "0000" counts as success; any other code shows the server's msg as a
					// toast.
					if ("0000".equals(code)) {
						totalpage = Integer.parseInt(json.getString("totalpage"));
						// 更新列表数据
						String result = json.getString("result");
						List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);

						famouslist.addAll(listMap);
						famousListAdapter.notifyDataSetChanged();
						
						// With pageSize 15: after page 1 returns 15 rows and totalpage is 3, 15 %
						// 15 == 0 and 1 < 3, so both directions stay on. A short page of 10 rows,
						// an empty list, or reaching page 3 leaves only pull-down.
						if (!(famouslist.size() % pageSize == 0) || famouslist.size() == 0 || pageNum >= totalpage) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 加载全部
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					ToastUtils.showMessage("服务端出错,请联系管理员");
				}

				// Ends the indicator for success, error codes and unparseable replies alike.
				listView.onRefreshComplete();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listView.onRefreshComplete();
				
				ToastUtils.showMessage(error.getMessage());
			}

		});
	}

}
