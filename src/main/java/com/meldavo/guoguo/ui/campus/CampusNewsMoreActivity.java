/*
 * Shows a paged list of campus news or honors, or institution courses or honors when the
 * "rimSchool" extra is true, posting to one list endpoint with reqCode, classifyId and siteId from
 * the launching intent. Pages of 15 rows are appended to list, which is shared with the
 * HonorAapter adapter. A header pull clears it and reloads page 1, and a footer pull fetches the
 * next page while pages remain. Tapping a row opens CampusListDetailActivity with the same reqCode
 * and title. initView must run before initData, which writes to titleView.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.HonorAapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusNewsMoreActivity extends GuoBaseFragmentActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private String url;
    private String classifyId;//栏目Id
    private String reqCode;//业务Id
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView listView;
    private HonorAapter newsAdapter;
    private ArrayList<Map<String, Object>> list;
    private Intent intent;
    private String siteId;
    private boolean rimSchool;
    private String title;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        mAbPullToRefreshView.setLoadMoreEnable(true);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        list = new ArrayList<Map<String, Object>>();
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                // The click position indexes list directly, with no header offset.
                Map<String, Object> map = list.get(position);
                intent.putExtra("reqCode", reqCode);
                intent.putExtra("cId", String.valueOf(map.get("id")));
                intent.putExtra("title", title);
                intent.setClass(CampusNewsMoreActivity.this, CampusListDetailActivity.class);
                startActivity(intent);
            }

        });
        newsAdapter = new HonorAapter(this, list);
        listView.setAdapter(newsAdapter);
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
    }


    @Override
    protected void initData() {
        // The campus endpoint is the default and is replaced when rimSchool is true. Only the four
        // listed reqCodes set a title; any other leaves title null and the header text unchanged.
        url = getString(R.string.baseUrl) + getString(R.string.url_campus_list);
        reqCode = getIntent().getStringExtra("reqCode");
        classifyId = getIntent().getStringExtra("classifyId");
        siteId = getIntent().getStringExtra("siteId");
        rimSchool = getIntent().getBooleanExtra("rimSchool", false);
        if (rimSchool) {
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_school_list);
            if ("SpecialCoursTR".equals(reqCode)) {
                titleView.setText("特色课程");
                title = "特色课程";
            }
            if ("SchoolHonorsTR".equals(reqCode)) {
                titleView.setText("机构荣誉");
                title = "机构荣誉";
            }
        } else {
            if ("NewsOfSchool".equals(reqCode)) {
                titleView.setText("校园新闻");
                title = "校园新闻";
            }
            if ("SchoolHonors".equals(reqCode)) {
                titleView.setText("学校荣誉");
                title = "学校荣誉";
            }
        }
        doRefreshData();
    }

    private void doRefreshData() {
        AbRequestParams params = new AbRequestParams();
        params.put("reqCode", reqCode);
        params.put("classifyId", classifyId);
        params.put("siteId", siteId);
        // pageNum and pageSize are the fields declared below the back handler.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed next-page request rolls pageNum back so the next footer pull retries
                // that page.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both indicators are closed because either a header refresh or a footer load may
                // have started this request.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onFinish() {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("CampusNewsMoreActivity", "onSuccess:" + 11);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // totalPage is taken from the response before the code is checked, so it
                    // updates even when the code is not "0000".
                    totalPage = Integer.parseInt(jsonObject.getString("totalpage"));
                    jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    // Rows are added only for code "0000". Other codes leave the list unchanged
                    // without a message.
                    if ("0000".equals(code)) {
                        String result = jsonObject.getString("result");
                        List<Map<String, Object>> listResult = JSONUtil.getlistForJson(result);
                        list.addAll(listResult);
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void back(View v) {
        onBackPressed();
    }

    private int pageSize = 15;
    /**
     * totalPage stays 0 until a response sets it, so a footer pull before then reports no more
     * data.
     */
    private int pageNum = 1;
    private int totalPage = 0;

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The list is cleared and redrawn before the page-1 request, so the old rows vanish at
        // once.
        list.clear();
        newsAdapter.notifyDataSetChanged();
        pageNum = 1;
        doRefreshData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Example: with totalPage 3, pulls at pageNum 1 and 2 fetch pages 2 and 3. At pageNum 3
        // only the message is shown and the footer closes.
        if (pageNum < totalPage) {
            pageNum++;
            doRefreshData();
        } else {
            ToastUtils.showMessage("没有更多数据");
            mAbPullToRefreshView.onFooterLoadFinish();
        }

    }
}
