/*
 * Shows a paged, pull-to-refresh list of survey and vote items for one schId, fetched 20 at a time
 * by POST and appended to askList, which the adapter displays. Pulling down clears the list and
 * reloads page 1. Pulling up asks for the next page, and is switched off once the list holds the
 * server's totalcount. Tapping a row opens AskDetailsActivity for that item unless it is an
 * answered survey. An "askcommit" EventBus event marks an item answered while the screen is
 * registered, between onCreate and onDestroy.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.SchoolNoticeAdapter;
import com.meldavo.guoguo.model.SchoolModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AskListActivity extends GuoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPullToRefreshListView;
    private Button backBtn;
    private Button rightBtn;

    private SchoolNoticeAdapter adapter;
    /**
     * Shared by the adapter, the request callback and the event handler; it only grows until a
     * pull-down clears it.
     */
    private List<Map<String, Object>> askList = new ArrayList<Map<String, Object>>();

    private String schId;
    /**
     * One-based page number of the last page requested; it is rolled back when that request fails.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so a commit event posted while the list loads
        // still reaches onEventMainThread.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_ask_list);
        // Must run before initData, because the request sends schId as sourceId.
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that initPass can restore the same source id when the activity is recreated,
        // instead of reading the intent again.
        outState.putString("schId", schId);
    }

    //初始化传递过来的参数
    private void initPass(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                schId = savedInstanceState.getString("schId");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        schId = bundle.getString("schId");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("问卷调查");
        titleView.setTextColor(Color.BLACK);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        rightBtn = (Button) findViewById(R.id.include_title_head_add);
        rightBtn.setVisibility(View.GONE);

        backBtn.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ask_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        adapter = new SchoolNoticeAdapter(this, askList);
        mPullToRefreshListView.setAdapter(adapter);
    }

    /**
     * @api {刷新列表} onEventMainThread() 此方法不需要手动调用, 只需要在onCreate()中注册Event, 在onDestory()中反注册Event
     * @apiName 刷新列表
     */
    public void onEventMainThread(SchoolModel schoolModel) {

        if (schoolModel != null && schoolModel.getObject() != null) {

            try {
                // Expects a list whose first element is the tag "askcommit" and whose second is
                // the answered item's id; any other shape is thrown and swallowed by the catch.
                ArrayList list = (ArrayList) schoolModel.getObject();
                if (((String) list.get(0)).equals("askcommit")) {
                    String id = (String) list.get(1);
                    for (Map<String, Object> map : askList) {
                        String mapid = (String) map.get("id");
                        if (mapid.equals(id)) {
                            // The adapter is not notified, but onItemClick reads this flag, so a
                            // later tap on that survey is refused.
                            map.put("isAnswer", "1");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initData() {

        if (user == null) {
            ToastUtils.showMessage("请先登录");
            return;
        }

        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        abRequestParams.put("sourceId", schId);
        abRequestParams.put("isHistory", String.valueOf(false));
        // With 20 rows per page, page n covers rows 20*(n-1)+1 to 20*n of the server's result.
        abRequestParams.put("pageSize", 20);
        abRequestParams.put("pageNum", pageNum);

        mAbHttpUtil.post(getString(R.string.baseUrl) + getString(R.string.url_mobilequest_selectList), abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    int totalcount = jsonObject.getInt("totalcount");

                    if ("0000".equals(code)) {
                        String result = jsonObject.getString("result");
                        List<Map<String, Object>> list = JSONUtil.getlistForJson(result);

                        for (Map<String, Object> map : list) {
                            // Each row also gets title and deployTime keys, copied from name and
                            // deployDate, for the notice adapter to show.
                            map.put("title", map.get("name"));
                            map.put("deployTime", map.get("deployDate"));
                        }

                        askList.addAll(list);
                        adapter.notifyDataSetChanged();
                        //分页
                        if (totalcount == askList.size()) {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // Rolling back means the next pull-up asks for the same page again. For
                        // example, a failed page 3 leaves pageNum at 2, so the next pull-up
                        // requests page 3 once more.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtils.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                stopProgressDialog();
                // Ends the refresh animation that the pull gesture started, for both successful
                // and failed requests.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (pageNum > 1) {
                    pageNum--;
                }
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_head_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (user == null) {
            ToastUtils.showMessage("请先登陆");
            return;
        }

        Intent intent = new Intent();
        // The row is read through the list view's own adapter at the clicked position, not by
        // indexing askList directly.
        Map<String, Object> map = (Map<String, Object>) adapterView.getAdapter().getItem(position);
        String askType = String.valueOf(map.get("type"));

        if ("1".equals(askType)) {//问卷调查
            intent.putExtra("title", "问卷调查");
            String answerNum = String.valueOf(map.get("isAnswer"));
            // A missing flag becomes the string "null", which is not "0", so only rows with
            // isAnswer exactly "0" may be opened.
            if (!"0".equals(answerNum)) {
                ToastUtils.showMessage(getString(R.string.msg_error_asked));
                return;
            }
        } else if ("2".equals(askType)) {//评选
            // Votes skip the answered check. Types other than 1 and 2 open the details screen
            // without a title extra.
            intent.putExtra("title", "评选");
        }
        intent.putExtra("baseId", String.valueOf(map.get("id")));
        intent.putExtra("userId", user.getUserId());
        intent.setClass(this, AskDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is cleared and the adapter notified before the reload, so old rows vanish at
        // once and page 1 is not added on top of them.
        askList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is incremented before the request; initData's failure paths undo this step.
        pageNum++;
        initData();
    }
}
