/*
 * Shows a paged grid of campus or training-institution showcase items fetched by POST, with
 * pull-down to reload from page one and pull-up to append the next page. onCreate runs initView
 * before initData: initView builds the grid, its adapter over the shared list and the tap handler,
 * and initData, which needs titleView to exist, reads the Intent extras, picks the URL and title,
 * then loads page one. Every load goes through doRefreshData, whose success callback appends to
 * list and sets totalPage, which onFooterLoad checks before asking for another page. Tapping an
 * item opens CampusListDetailActivity with that item's id plus the same reqCode and title.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园资讯列表页（校园风采）
 */
public class CampusFengguangMoreActivity extends GuoBaseFragmentActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	
	/**下拉刷新控件**/
	private AbPullToRefreshView mAbPullToRefreshView;
	private GridView gridView;
	private int pageSize = 15;
	private int pageNum = 1;
	/**
	 * pageNum is 1-based; totalPage stays 0 until a response arrives, so a pull-up before then is
	 * refused.
	 */
	private int totalPage = 0;
	private ClassStyleGridAdapter veiwAdapter;
	private List<Map<String,Object>> list;
	private String siteId;
	private String classifyId;
	private TextView titleView;
	private String title;//分类名称
	private String reqCode;//请求handler时操作的功能标识
	private boolean rimSchool;//true：培训机构
	private String url;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_fengguang);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mAbPullToRefreshView);
		//打开加载更多功能
		mAbPullToRefreshView.setLoadMoreEnable(true);
		//监听列表
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		
		gridView = (GridView)findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				intent = new Intent();
				// position indexes list directly because the adapter shows list in the same order.
				Map<String, Object> map = list.get(position);
				intent.putExtra("reqCode", reqCode);
				intent.putExtra("cId", String.valueOf(map.get("id")));
				intent.putExtra("title", title);
				if(rimSchool){
					// The "rimSchool" extra is passed as a string, and only when true; otherwise
					// it is absent.
					intent.putExtra("rimSchool", "培训机构");
				}
				intent.setClass(CampusFengguangMoreActivity.this, CampusListDetailActivity.class);
				startActivity(intent);
			}
		});
		list = new ArrayList<Map<String,Object>>();
		veiwAdapter = new ClassStyleGridAdapter(this, list);
		gridView.setAdapter(veiwAdapter);
		
		titleView = (TextView)findViewById(R.id.include_common_title_tv);
		
	}

	@Override
	protected void initData() {
		// Default list URL, replaced by the training-school URL when rimSchool is set; title stays
		// null if reqCode matches none of the four codes below.
		url = getString(R.string.baseUrl)+getString(R.string.url_campus_list);
		reqCode = getIntent().getStringExtra("reqCode");
		rimSchool = getIntent().getBooleanExtra("rimSchool", false);
		classifyId = getIntent().getStringExtra("classifyId");
		siteId = getIntent().getStringExtra("siteId");
		if(rimSchool){
			if("ViewOfSchoolTR".equals(reqCode))
				title = "机构风采";
			if("TeacherShowTR".equals(reqCode))
				title = "名师风采";
			url = getString(R.string.baseUrl)+getString(R.string.url_tr_school_list);
		}else{
			if("ViewOfSchool".equals(reqCode))
				title = "校园风采";
			if("TeacherShow".equals(reqCode))
				title = "名师风采";
		}
		titleView.setText(title);
		doRefreshData();
	}
	
	private void doRefreshData(){
		AbRequestParams params = new AbRequestParams();
		params.put("reqCode", reqCode);
		params.put("classifyId", classifyId);
		params.put("siteId", siteId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					// totalPage is read before code is checked, so it updates even when code is
					// not "0000".
					totalPage = Integer.parseInt(object.getString("totalpage"));
					String msg = object.getString("msg");
					String code = object.getString("code");
					if("0000".equals(code)){
						String result = object.getString("result");
						List<Map<String, Object>> listResult = JSONUtil.getlistForJson(result);
						// Results are appended rather than replaced; onHeaderRefresh empties list
						// first so a reload does not duplicate rows.
						list.addAll(listResult);
						veiwAdapter.notifyDataSetChanged();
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
				// The same callback serves both header refresh and footer load, so both indicators
				// are stopped.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed page steps pageNum back so the next pull-up asks for it again, e.g. a
				// failed page 3 leaves pageNum 2 and the next onFooterLoad requests 3.
				if (pageNum > 1) {
					pageNum--;
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}
	
	public void back(View v){
		this.onBackPressed();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The grid is emptied before the request, so it shows nothing until page one returns.
		list.clear();
		veiwAdapter.notifyDataSetChanged();
		pageNum = 1;
		doRefreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// E.g. totalPage 4 and pageNum 4: no request is sent, and the footer spinner is stopped
		// here because no callback will do it.
		if(pageNum<totalPage){
			pageNum++;
			doRefreshData();
		}else{
			ToastUtils.showMessage("没有更多数据");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
}
