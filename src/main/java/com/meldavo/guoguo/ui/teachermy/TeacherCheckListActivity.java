/*
 * Lists pending teacher applications and reloads them on pull-down, on local broadcasts and after
 * a successful review. onCreate registers a local receiver for ACTION_UPDATE_TEACHER and
 * ACTION_UPDATE_TEACHER_NUM before building the views, and onDestroy unregisters it. doRefreshData
 * posts to a role-dependent URL and refills mapList in place; the adapter shares that list.
 * Tapping a row opens TeacherCheckActivity for a result, and RESULT_OK under request code 200
 * triggers another reload.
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

public class TeacherCheckListActivity extends GuoBaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private AbPullToRefreshView abPullToRefreshView;
    private TextView titleView;
    private Button backBtn;
    private Button btnAdd;
    private ListView listView;
    private List<Map<String, Object>> mapList;
    private ParentCheckAdapter parentCheckAdapter;
    private Intent intent;
    private String url;

    /**
     * The request code for the review screen, checked again in onActivityResult.
     */
    private final int RESULT_CHECK = 200;

    /**
     * Either registered action triggers a full reload, including the count update sent by the
     * review screen.
     */
    BroadcastReceiver NumReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doRefreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a shared list layout, so initView hides its add button and turns off load-more,
        // leaving only header refresh.
        setContentView(R.layout.activity_device_list);
        IntentFilter intentFilterNum = new IntentFilter();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(TeacherCheckListActivity.this);
        intentFilterNum.addAction(Constant.ACTION_UPDATE_TEACHER);
        intentFilterNum.addAction(Constant.ACTION_UPDATE_TEACHER_NUM);
        broadcastManager.registerReceiver(NumReceiver, intentFilterNum);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("待审核教师");
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setVisibility(View.GONE);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        // The adapter keeps this same list instance, so later refreshes must change it in place
        // and must not replace it.
        mapList = new ArrayList<>();
        parentCheckAdapter = new ParentCheckAdapter(TeacherCheckListActivity.this,
                mapList);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(parentCheckAdapter);
        listView.setOnItemClickListener(this);
    }

    private void doRefreshData() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        // The role parameter is always "teacher"; only the URL chosen in initData depends on the
        // user's role.
        abRequestParams.put("roleCode", "teacher");

        mAbHttpUtil.post(url, abRequestParams,
                new AbStringHttpResponseListener() {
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
                                // The list is cleared before the result is checked, so a null or
                                // empty result shows an empty list instead of keeping the old
                                // rows.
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
                        // Runs after both success and failure, so the pull-down indicator always
                        // stops.
                        abPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        // initData must set the URL before the first doRefreshData, and the receiver can call
        // doRefreshData only once the URL is set.
        if (user.getRoleCode().equals("trteacher")) {
            url = getString(R.string.baseUrl)
                    + getString(R.string.url_tr_teacher_parent_teacher_check_list);
        } else {
            url = getString(R.string.baseUrl)
                    + getString(R.string.url_teacher_parent_teacher_check_list);
        }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent();
        // The entry is cast to HashMap so it can be put in as a serializable extra; the review
        // screen reads it back under "teacher" and uses its "id".
        intent.putExtra("teacher", (HashMap) mapList.get(position));
        intent.setClass(TeacherCheckListActivity.this,
                TeacherCheckActivity.class);
        startActivityForResult(intent, RESULT_CHECK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful review reloads the list; leaving the review screen by the back button
        // returns no RESULT_OK, so the list is unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CHECK) {
                doRefreshData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(TeacherCheckListActivity.this)
                .unregisterReceiver(NumReceiver);
        super.onDestroy();
    }
}
