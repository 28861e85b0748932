/*
 * Shows a paged, pull-to-refresh list of class honor records for the class id passed in the
 * launching intent. onCreate binds the views and reads the class id, then setUpView wires the
 * list, its adapter and the refresh listener and fetches the first page. getLists posts the page
 * number, page size, class id and request code to the class news list endpoint and appends the
 * returned rows to mList, which the adapter reads. currentPage and mList are shared between the
 * refresh callbacks and the response handler: pull-down resets both, pull-up advances the page,
 * and a failed load rolls the page back.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassGardenHonorListAdapter;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级荣誉
 */
public class ClassHonorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //通用标题控件
    private LinearLayout backLayout;
    private TextView titleTv;

    //班级荣誉列表
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;
    private ClassGardenHonorListAdapter adapter;
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    /**
     * Rows shown in the list; every adapter created here is given this same instance, so appending
     * to it and calling notifyDataSetChanged updates the display.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * 1-based page number sent as pageNum; pull-up raises it before fetching and onFailure lowers
     * it again, never below 1.
     */
    private int currentPage = 1;
    /**
     * Rows requested per page; also used to find the scroll position of a new page and to decide
     * whether pull-up stays enabled.
     */
    private int pageSize = 15;
    /**
     * Assigned in initView and passed both to the adapter and as the reqCode request parameter.
     */
    private String reqCode;
    private String classId;
    private String title;
    private ImageLoader imageLoader;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_garden_class_honor);
        // initView must run first, because setUpView and the first getLists use the refresh view,
        // reqCode and classId it assigns.
        initView();
        setUpView();
    }

    private void initView() {
        //通用标题控件
        backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
        backLayout.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.include_common_title_tv);
        titleTv.setText("\u73ed\u7ea7\u8363\u8a89");

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.class_garden_class_honor_pull_refresh_list);

        user = (User) PreferencesUtils.getObject(getApplicationContext(), "user");
        // Sent unchanged as the classId request parameter.
        classId = getIntent().getStringExtra("classId");
        reqCode = "ClassHonors";

    }

    private void setUpView() {

        // Both pull directions start enabled; the response handler turns pull-up off once no
        // further page is expected.
        mPullToRefreshListView.setMode(Mode.BOTH);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        adapter = new ClassGardenHonorListAdapter(getApplicationContext(), mList, reqCode);
        actualListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新：从第一页重新加载
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Clearing the rows and restarting at page 1 before fetching makes the response
                // handler append page 1 to an empty list; the new adapter is bound to the same
                // mList.
                mList.clear();
                currentPage = 1;
                adapter = new ClassGardenHonorListAdapter(getApplicationContext(), mList, reqCode);
                actualListView.setAdapter(adapter);

                getLists();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advanced before the fetch so getLists requests the next page; onFailure undoes
                // this if the request fails.
                currentPage++;

                getLists();
            }
        });
        // Initial load of page 1.
        getLists();
    }

    private void getLists() {
        // The loading dialog is dismissed again from the request callbacks.
        startProgressDialog(getString(R.string.hint_loading));

        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNum", "" + currentPage);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("reqCode", reqCode);

        String url = Constant.API_URL + "/rest/mobilecms/classnewslist";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                // The response is parsed into a map whose code, msg and result entries drive the
                // branches below; only code "0000" counts as success.
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if (code.equals("0000")) {
                    String resultJson = String.valueOf(userMap.get("result"));
                    lists = JSONUtil.getlistForJson(resultJson);
                    if (lists != null && lists.size() > 0) {
                        mList.addAll(lists);
                        // Scrolls to the first row of the page just added: on page 3 with 15 rows
                        // per page, position (3-1)*15 = 30.
                        actualListView.setSelection((currentPage - 1) * pageSize);
                        adapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                        // A total that is not a multiple of pageSize means the last page came back
                        // short, so pull-up is turned off: 15+15+7 = 37 rows gives 37 % 15 = 7 and
                        // only pull-down remains, while exactly 30 rows keeps both directions.
                        if (mList.size() % pageSize != 0 || lists.size() == 0) {
                            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mPullToRefreshListView.setMode(Mode.BOTH);
                        }
                    } else {
                        // Empty page: on page 1 any rows left from before are dropped, and since
                        // lists.size() is 0 the check below turns pull-up off.
                        if (currentPage == 1 && mList != null && mList.size() > 0) {
                            mList.clear();
                        }
                        mList.addAll(lists);
                        adapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                        if (mList.size() % pageSize != 0 || lists.size() == 0) {
                            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    // Non-success code: lists is still the empty list created above, so nothing is
                    // appended, the size check turns pull-up off and the server's msg is shown.
                    if (currentPage == 1 && mList != null && mList.size() > 0) {
                        mList.clear();
                    }
                    mList.addAll(lists);
                    adapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                    if (mList.size() % pageSize != 0 || lists.size() == 0) {
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    }
                    ToastUtils.showMessage(msg);
                }
                stopProgressDialog();
            }

            @Override
            public void onStart() {
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Exception code 0 selects the network-unavailable message; any other code selects
                // the no-data message.
                if (error.getExceptionCode() == 0) {
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                // Undo the page advance from pull-up so the next pull-up asks for the same page
                // again; page 1 stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                // Ends the pull animation so the list can be pulled again after a failure.
                mPullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's back area closes the activity.
            case R.id.include_common_title_layout: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
