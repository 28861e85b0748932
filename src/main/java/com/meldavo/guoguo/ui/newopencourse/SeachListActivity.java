/*
 * Searches courses by the text in seachEdit and shows the results in a pull-to-refresh grid, 15
 * per page. initData picks the endpoint from the "type" extra: the course search when it is absent
 * and the famous-school search for "famous". Nothing loads until a keyboard action or a pull runs
 * doRefresh. A keyboard action or a pull-down clears the grid and fetches page 1, and a pull-up
 * fetches the next page while pages remain. Successful replies append rows to searchList, which
 * backs the grid adapter, and tapping a cell opens PlayActivity with the same extras as the
 * famous-school list.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseNewGridAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachListActivity extends GuoBaseActivity {

	private PullToRefreshGridView seachGridView;
	private int pageNum = 1;
	private int pageSize = 15;
	private List<Map<String, Object>> searchList;
	private EditText seachEdit;
	private String url;
	private CourseNewGridAdapter courseNewGridAdapter;
	private Button seachButton;
	/**
	 * Page count from the last successful reply; it is 0 before any search, so a pull-up then only
	 * shows the toast.
	 */
	private int totalpage;
	/**
	 * Base endpoint chosen once in initData; doRefresh appends the query string to it to build
	 * url.
	 */
	private String tempurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_seach_list);
		initView();

		initData();

	}

	@Override
	protected void initView() {
		searchList = new ArrayList<Map<String, Object>>();
		courseNewGridAdapter = new CourseNewGridAdapter(this, searchList);

		seachEdit = (EditText) findViewById(R.id.seach_text);
		// The handler ignores actionId, so any editor action starts a new search; returning true
		// consumes the action.
		seachEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchList.clear();
				courseNewGridAdapter.notifyDataSetChanged();
				// Reset after clearing so the new query starts from its first page.
				pageNum=1;
				doRefresh();
				return true;
			}

		});
		seachGridView = (PullToRefreshGridView) findViewById(R.id.course_seach_listview);
		seachGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.

				pageNum = 1;
				searchList.clear();
				courseNewGridAdapter.notifyDataSetChanged();
				doRefresh();

				// Called right after doRefresh starts the request, so the indicator closes without
				// waiting for the reply.
				seachGridView.onRefreshComplete();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The timestamp label is updated only when another page exists; otherwise the user
				// just gets the toast.
				if (pageNum < totalpage) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					// Do work to refresh the list here.
					pageNum++;
					doRefresh();
				} else {
					ToastUtils.showMessage("没有更多数据了");
				}
				seachGridView.onRefreshComplete();

			}
		});
		seachGridView.setAdapter(courseNewGridAdapter);
		// This button closes the screen rather than starting a search.
		seachButton = (Button) findViewById(R.id.btn_course_category);
		seachButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SeachListActivity.this.finish();
			}
		});

		seachGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SeachListActivity.this, PlayActivity.class);
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
				String id2 = map.get("uu").toString();
				String id_tv = map.get("vu").toString();
				final Bundle bundleVod = LetvParamsUtil.setVodParams(id2, id_tv,"LETV_CHECK_CODE_PLACEHOLDER");
				intent.putExtra("data", bundleVod);
				intent.putExtra("courseId", map.get("id").toString());
				intent.putExtra("title", map.get("name").toString());
				LetvParamsUtil.showIsPlay(intent,SeachListActivity.this);
			}
		});
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("type") == null) {
			tempurl = this.getString(R.string.baseUrl) + this.getString(R.string.url_course_seach);
		} else if ("famous".equals(getIntent().getStringExtra("type"))) {
			tempurl = this.getString(R.string.baseUrl) + this.getString(R.string.url_famous_recommend_seach);
		}

	}

	private void doRefresh() {
		// The text is read on every call, so later pages use whatever the field holds when the
		// user pulls.
		String name = seachEdit.getText().toString();
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("name", name);
		// "newest" is sent only for the plain course search, that is, when no type extra was
		// given.
		if (getIntent().getStringExtra("type") == null) {
			params.put("newest", "0");
		}
		// the search text goes into the query string, so it has to be encoded
		String encodedName = name;
		// Encoding keeps spaces, ampersands and non-ASCII text from breaking the query string; for
		// example "a b" becomes "a+b".
		try {
			encodedName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available
		}
		// For page 2 and text "a b" this gives tempurl + "?pageNum=2&pageSize=15&name=a+b"; post
		// receives only this url and the listener.
		url = tempurl
				+ "?pageNum=" + pageNum + "&pageSize=" + pageSize + "&name="
				+ encodedName;

		mAbHttpUtil.post(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject json;
				try {
					json = new JSONObject(content);
					String code = json.getString("code");
					String msg = json.getString("msg");
					if ("0000".equals(code)) {
						totalpage = Integer.parseInt(json.getString("totalpage"));
						// 更新gridview数据
						String result = json.getString("result");
						List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);

						// Appends to the current results; every path that starts from page 1
						// clears the list first.
						searchList.addAll(listMap);

						courseNewGridAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					ToastUtils.showMessage("服务端出错,请联系管理员");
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
				// Only a toast here, because the pull handlers have already ended the refresh
				// indicator.
				ToastUtils.showMessage(error.getMessage());
			}
		});

	}

}
