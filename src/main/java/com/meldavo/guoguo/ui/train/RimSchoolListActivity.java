/*
 * Shows a paged, searchable list of schools for a region: "type" from the intent picks the
 * endpoint and title, and "regionId" is sent with every request. doRefresh posts the user id,
 * search text, region and paging values, then appends the parsed rows to trSchollList, the list
 * shared with the adapter. For "我的关注" the response is an object whose involvedList is added only
 * on page one, followed by schoolList. For "推荐关注" the response is a plain array. Tapping a row
 * opens that school's page, and doAttention, the adapter's Invoke callback, posts a follow change
 * and removes the row on success.
 */
package com.meldavo.guoguo.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.TrainNewsListAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RimSchoolListActivity extends GuoBaseFragmentActivity implements View.OnClickListener, TrainNewsListAdapter.Invoke {

    /**
     * Backing list shared with the adapter; it is created once in initView and only cleared or
     * appended to afterwards.
     */
    private List<Map<String, Object>> trSchollList;

    private TrainNewsListAdapter trSchollListAdapter;

    private PullToRefreshListView trSchoolListView;

    private Button seacherBtn;

    private EditText searchView;

    private String type = "";

    private String userId;

    private String url = "";

    private TextView titleView;

    private String urlDoconcern;

    /**
     * 0 for "我的关注" and 1 for "推荐关注"; it is passed to the adapter, which chooses the flag handed
     * back through doAttention.
     */
    private int adapterType = -1;

    private int pageNum = 1;

    private final int pageSize = 15;

    /**
     * Page count reported by the last successful load; it is 0 before any load, so pull-up then
     * stops at once.
     */
    private int totalpage = 0;

    /**
     * Comes from the intent and is posted unchanged as "regionId" on every list request.
     */
    private String regionId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rim_school_list);
        initView();
        initData();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        seacherBtn = (Button) findViewById(R.id.btn_search);
        seacherBtn.setOnClickListener(this);
        type = getIntent().getStringExtra("type");
        regionId=getIntent().getStringExtra("regionId");
        titleView.setText(type);

        // Only two titles are recognised; any other value leaves url as "".
        if (type != null) {
            if (type.equals("我的关注")) {
                // These endpoint paths are written inline and appended to baseUrl.
                url = getString(R.string.baseUrl) + "rest/mobileforum/org/mine";
                adapterType = 0;
            } else if (type.equals("推荐关注")) {
                url = getString(R.string.baseUrl) + "rest/mobileforum/org/schoolList";
                adapterType = 1;
            }

        }
        trSchollList = new ArrayList<Map<String, Object>>();

        trSchoolListView = (PullToRefreshListView) findViewById(R.id.teacher_new_list);

        trSchoolListView.setMode(PullToRefreshBase.Mode.BOTH);

        searchView = (EditText) findViewById(R.id.search_view);

        trSchollListAdapter = new TrainNewsListAdapter(RimSchoolListActivity.this, trSchollList, adapterType);
        // Registers this activity so the adapter's attention buttons reach doAttention.
        trSchollListAdapter.setInvokeListener(this);
        trSchoolListView.setAdapter(trSchollListAdapter);

        trSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView counts its refresh header as position 0, so the first data
                // row arrives as position 1 and is read from index 0.
                Map<String, Object> stringObjectMap = trSchollList.get(position - 1);
                Intent intent = new Intent(RimSchoolListActivity.this, RimSchoolActivity.class);
                intent.putExtra("schId", String.valueOf(stringObjectMap.get("id")));
                RimSchoolListActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        trSchoolListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared without notifying the adapter; the view refreshes when the
                // reloaded page calls notifyDataSetChanged.
                pageNum = 1;
                trSchollList.clear();
                doRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page only while pages remain; for example, totalpage 2 and
                // pageNum 1 fetches page 2, while pageNum 2 closes the indicator after one second.
                if (totalpage > pageNum) {
                    pageNum++;
                    doRefresh();
                } else {
                    ToastUtils.showMessage("没有更多了");
                    trSchoolListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            trSchoolListView.onRefreshComplete();
                        }
                    }, 1000);

                }

            }
        });
    }

    @Override
    protected void initData() {
        urlDoconcern = getString(R.string.baseUrl) + getString(R.string.url_tr_school_doconcern);
        // A null user means not logged in, and the request is sent with userId "0".
        if (user == null) {
            userId = "0";
        } else {
            userId = user.getUserId();
        }

        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // userId is derived from user again each time the screen resumes, so the next request uses
        // the current value.
        if (user == null) {
            userId = "0";
        } else {
            userId = user.getUserId();
        }

    }

    /**
     * Every list load passes through here; callers set pageNum, and clear the list when
     * restarting, before calling it.
     */
    private void doRefresh() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", userId);
        abRequestParams.put("schName", searchView.getText().toString());
        abRequestParams.put("regionId", regionId);
        abRequestParams.put("pageNum", pageNum);
        abRequestParams.put("pageSize", pageSize);
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        totalpage = Integer.parseInt(jsonObject.getString("totalpage"));
                        String result = jsonObject.getString("result");
                        // The two types return different shapes, so the parser is chosen by type
                        // rather than by the response.
                        if (type.equals("我的关注")) {
                            Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
                            // involvedList is read only on the first page, so it appears once at
                            // the top. For example, page 1 adds involvedList and then schoolList,
                            // and page 2 adds only schoolList.
                            if (pageNum == 1) {
                                trSchollList.addAll(JSONUtil.getlistForJson(resultMap.get("involvedList").toString()));
                            }
                            trSchollList.addAll(JSONUtil.getlistForJson(resultMap.get("schoolList").toString()));
                        } else if (type.equals("推荐关注")) {
                            List<Map<String, Object>> listmap = JSONUtil.getlistForJson(result);
                            trSchollList.addAll(listmap);
                        }

                        // One notify covers both parsing branches; a non-"0000" code shows msg and
                        // leaves the list unchanged.
                        trSchollListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    // Parsing failures are logged and reported with a generic toast, and rows
                    // added before the failure stay in the list.
                    e.printStackTrace();
                    ToastUtils.showMessage("数据转换异常");
                }

            }

            @Override
            public void onStart() {
                startProgressDialog("正在加载");
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
                trSchoolListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Stops the dialog and closes the refresh indicator, then shows the throwable's
                // message.
                stopProgressDialog();
                trSchoolListView.onRefreshComplete();
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    /**
     * Has no body; rows are opened by the item click listener set in initView.
     */
    @Override
    public void doPhoto(String id) {

    }

    @Override
    public void doAttention(final String id, int type) {
        if (user == null) {
            ToastUtils.showMessage("请先登录");
        } else {
            startProgressDialog("正在加载");
            RequestParams params = new RequestParams();
            // uId is the row's id and fId the current userId.
            params.addBodyParameter("uId", id);
            params.addBodyParameter("fId", userId);
            params.addBodyParameter("flag", String.valueOf(type));

            String url = getString(R.string.baseUrl) + getString(R.string.url_tr_school_doconcern);
            GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Map<String, Object> map = JSONUtil.getMapForJson(responseInfo.result);
                            if (String.valueOf(map.get("code")).equals("0000")) {
                                for (int i = 0; i < trSchollList.size(); i++) {
                                    // Reads the row's id as an Integer and compares its decimal
                                    // string with id; only the first match is removed.
                                    if (id.equals(String.valueOf(((Integer) trSchollList.get(i).get("id")).intValue()))) {
                                        trSchollList.remove(i);
                                        break;
                                    }
                                }
                                trSchollListAdapter.notifyDataSetChanged();
                            } else {
                                String msg = String.valueOf(map.get("msg"));
                                ToastUtils.showMessage(msg);
                            }
                            stopProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            stopProgressDialog();
                            ToastUtils.showMessage("操作失败，请检查网络");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Searching restarts at page one with the current search text and region.
            case R.id.btn_search:
                pageNum = 1;
                trSchollList.clear();
                doRefresh();
                break;
            default:
                break;
        }
    }
}
