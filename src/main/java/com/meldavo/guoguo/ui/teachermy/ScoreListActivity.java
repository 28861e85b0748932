/*
 * Shows the signed-in user's point records page by page, with pull-down to reload and pull-up to
 * append the next page. curPage, totalPage and modelList are shared by every load. A header
 * refresh resets the page to 1, clears the list and re-enables loading more. A footer load
 * increments the page, and a failed load undoes that increment. Each successful response appends
 * its records and updates totalPage from the server.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ScoreModelAdapter;
import com.meldavo.guoguo.model.ScoreModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreListActivity extends GuoBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener{
    private Button backBtn,btnAdd;
    private TextView textView;
    private ListView listView;
    private String urlScore;
    private List<ScoreModel> modelList;
    private ScoreModelAdapter scoreModelAdapter;
    private AbPullToRefreshView abPullToRefreshView;
    /**
     * Page count reported by the last successful response; until one arrives it is 1, so a footer
     * load on the first page just stops loading more.
     */
    private int totalPage = 1;
    private int curPage = 1;
    /**
     * Sent with each request together with curPage; with 15 and curPage 2 the request asks for
     * page 2 at 15 records per page.
     */
    private int pageSize = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.include_title_head_title);
        textView.setText("积分记录");
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setVisibility(View.GONE);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);

      modelList = new ArrayList<ScoreModel>();
      scoreModelAdapter = new ScoreModelAdapter(this,modelList);
      listView = (ListView) findViewById(R.id.list_view);
      listView.setAdapter(scoreModelAdapter);
    }

    @Override
    protected void initData() {
        urlScore = getString(R.string.baseUrl) + getString(R.string.url_point_detail);
        // The first load runs with curPage 1 against an empty list, so the list holds just that
        // page.
        doRefreshData();
    }

    private  void  doRefreshData(){
        AbRequestParams params = new AbRequestParams();
        params.put("userId",user.getUserId());
        params.put("pageSize",pageSize);
        params.put("pageNum",curPage);
        mAbHttpUtil.post(urlScore, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                abPullToRefreshView.onFooterLoadFinish();
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Takes back the increment made by onFooterLoad, so the next pull-up retries the
                // same page; page 1 stays at 1.
                if (curPage > 1) {
                    curPage--;
                }
                abPullToRefreshView.onFooterLoadFinish();
                abPullToRefreshView.onHeaderRefreshFinish();
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if("0000".equals(code)){
                        // totalpage is stored as a string in the response and drives the last-page
                        // check in onFooterLoad.
                        totalPage = Integer.parseInt(jsonObject.getString("totalpage"));
                        String result = jsonObject.getString("result");
                        List<Map<String,Object>> listMap = JSONUtil.getlistForJson(result);
                        ScoreModel scoreModel = null;
                        // Records are appended, never replacing existing ones, so only
                        // onHeaderRefresh's clear keeps a reload from repeating rows.
                        for (Map<String,Object> map : listMap){
                            scoreModel = new ScoreModel();
                            scoreModel.setTime(map.get("createTime").toString());
                            scoreModel.setScoreFrom(map.get("title").toString());
                            scoreModel.setScore(map.get("points").toString());
                            modelList.add(scoreModel);
                        }
                        scoreModelAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        curPage = 1;
        // The list is emptied before the request, so it stays blank until page 1 arrives or the
        // request fails.
        modelList.clear();
        scoreModelAdapter.notifyDataSetChanged();
        // Turns loading back on after onFooterLoad turned it off on reaching the last page.
        abPullToRefreshView.setLoadMoreEnable(true);
        doRefreshData();
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
    // For example, with totalPage 3 and curPage 3, loading more is turned off and no request is
    // sent; with curPage 2 the page becomes 3 and is fetched and appended.
    if( totalPage == curPage){
        abPullToRefreshView.onFooterLoadFinish();
        abPullToRefreshView.setLoadMoreEnable(false);
    }else {
        // advance to the next page before appending its records
        curPage++;
        doRefreshData();
    }
  }
}
