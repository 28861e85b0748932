/*
 * Shows the signed-in user's classes in a pull-to-refresh swipe list and keeps that list in step
 * with the server. doRefreshData posts the user id to the class-list endpoint and refills the list
 * in place. The adapter was given that list in initView, so notifyDataSetChanged redraws it. A
 * refresh runs at start, on pull-down, on a local broadcast with Constant.ACTION_UPDATE_CLASS, and
 * when the add or detail screen returns RESULT_OK with RESULT "Add". initView must run before
 * initData, because the request callbacks use the list, the adapter and the refresh view.
 */
package com.meldavo.guoguo.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassModelAdapter;
import com.meldavo.guoguo.model.ClassModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 班级列表
 */
public class MyClassActivity extends GuoBaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private Button backBtn, addBtn;
    private SwipeMenuListView listView;
    private AbPullToRefreshView abPullToRefreshView;
    private ClassModelAdapter classModelAdapter;

    /**
     * Backing list shared with classModelAdapter; it is cleared and refilled rather than replaced,
     * so the adapter keeps seeing the same instance.
     */
    private List<ClassModel> list;
    private String url;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Request code used for both the add screen and the detail screen, so a result of "Add" from
     * either one triggers a reload.
     */
    private final int RESULT_ADD = 700;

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
        // Only the header (pull-down) refresh is used; the whole list comes back in one request
        // with no paging.
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("我的班级");
        list = new ArrayList<ClassModel>();
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        addBtn = (Button) findViewById(R.id.btn_add);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        listView = (SwipeMenuListView) findViewById(R.id.list_view);

        classModelAdapter = new ClassModelAdapter(this, list);
        listView.setAdapter(classModelAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // Endpoint built from two string resources; it must be set before doRefreshData, which
        // reads it.
        url = getString(R.string.baseUrl) + getString(R.string.url_parentmode_myclass);
        doRefreshData();
        registerBroadcastReceiver();
    }

    private void doRefreshData() {
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("MyClassActivity", "onSuccess:" + content);
                try {
                    JSONObject dataJson = new JSONObject(content);
                    String msg = dataJson.getString("msg");
                    String code = dataJson.getString("code");
                    String result = dataJson.getString("result");
                    // Only code "0000" counts as success; any other code shows msg and leaves the
                    // rows already shown untouched.
                    if ("0000".equals(code)) {
                        list.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        for (Map<String, Object> map : listMap) {
                            ClassModel classModel = new ClassModel();
                            classModel.setName(map.get("name").toString());
                            classModel.setState(map.get("status").toString());
                            // The ids cross over here: ClassModel id takes "classuerId" and
                            // classId takes the server's "id". MyClassDetail sends getId() to load
                            // details and getClassId() to exit.
                            classModel.setId(map.get("classuerId").toString());
                            classModel.setClassId(map.get("id").toString());
                            classModel.setClassType(map.get("classType").toString());
                            list.add(classModel);
                        }
                        classModelAdapter.notifyDataSetChanged();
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
                // Ends the pull-down spinner after every request, whether it succeeded or failed.
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_add:
                // 添加班级
                openActivityForResult(ClassAddActivity.class, new Bundle(), RESULT_ADD);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        doRefreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ADD:
                    // The detail screen also sets RESULT to "Add" after a successful exit or save,
                    // so both flows refresh the list here.
                    if ("Add".equalsIgnoreCase(data.getStringExtra("RESULT"))) {
                        doRefreshData();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the same list the adapter displays.
        ClassModel classModel = list.get(i);
        Bundle bundle = new Bundle();
        // The whole ClassModel is passed as a Serializable; MyClassDetail reads it back under the
        // same "classModel" key.
        bundle.putSerializable("classModel", classModel);
        openActivityForResult(MyClassDetail.class, bundle, RESULT_ADD);
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_CLASS);
        // Any local broadcast with this action reloads the list, so other screens can ask for a
        // refresh.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                doRefreshData();
            }

        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initData, so doRefreshData is no longer called after
        // the activity is destroyed.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
