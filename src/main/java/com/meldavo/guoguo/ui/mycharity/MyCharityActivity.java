/*
 * Shows the current user's help requests in a server-backed list where each row can be swiped to
 * delete. initData builds the list and delete endpoints and starts the first load. doRefreshData
 * posts the user id and rebuilds helpModelList in place; the adapter holds that same list, so one
 * notifyDataSetChanged redraws it. A swipe delete posts the record id and, on success, reloads the
 * whole list rather than removing one row. Pull-down refresh and a successful return from the add
 * screen both lead back to the same reload, and tapping a row opens its detail screen.
 */
package com.meldavo.guoguo.ui.mycharity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.HelpModelAdapter;
import com.meldavo.guoguo.model.HelpModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCharityActivity extends GuoBaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Full endpoints, built in initData from the base URL plus a path resource; both stay null
     * until then, so no request may be sent before initData runs.
     */
    private String url;
    private String urlDel;

    /**
     * Shared with helpModelAdapter and only cleared and refilled, never replaced, so list
     * positions always match adapter positions.
     */
    private List<HelpModel> helpModelList;

    private AbPullToRefreshView abPullToRefreshView;
    private SwipeMenuListView listView;
    private HelpModelAdapter helpModelAdapter;

    private Button backBtn;
    private Button addBtn;
    private TextView titleView;

    /**
     * Request code for the add screen; onActivityResult reloads only when this code comes back
     * together with RESULT_OK.
     */
    private final int RESULT_ADD = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // initView must come first because it creates the list, adapter and refresh view that the
        // request started by initData writes to in its callbacks.
        initView();
        initData();
    }

    @Override
    protected void initView() {

        addBtn = (Button) findViewById(R.id.btn_add);
        addBtn.setOnClickListener(this);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("紧急求助");
        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        // The creator adds a single delete item to each row's menu, so index 0 in the click
        // listener below is that item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x66, 0x00)));
                // Width in pixels from dp2px; for example, 90 dp at density 2.0 gives 180 px.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle(getString(R.string.delete));
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position indexes helpModelList directly because the adapter draws that
                        // list in order.
                        HelpModel helpModel = helpModelList.get(position);
                        doDel(helpModel);
                        break;
                }
            }
        });
        listView.setOnItemClickListener(this);
        helpModelList = new ArrayList<>();
        helpModelAdapter = new HelpModelAdapter(this, helpModelList);
        listView.setAdapter(helpModelAdapter);

        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used, and every load fetches the whole list, so there is no
        // paging.
        abPullToRefreshView.setLoadMoreEnable(false);

    }

    /**
     * Posts the record's id to the delete endpoint. On code 0000 the list is fetched again from
     * the server; any other code shows the server's msg. A reply that is not JSON or lacks a code
     * is only printed to the log, and the user sees nothing.
     */
    private void doDel(HelpModel helpModel) {
        AbRequestParams params = new AbRequestParams();
        params.put("id", helpModel.getId());
        mAbHttpUtil.post(urlDel, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    String result = dataJson.getString("code");
                    if ("0000".equals(result)) {
                        doRefreshData();
                    } else {
                        String msg = dataJson.getString("msg");
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void initData() {

        url = getString(R.string.baseUrl) + getString(R.string.url_myhelp_list);
        urlDel = getString(R.string.baseUrl) + getString(R.string.url_myhelp_del);
        doRefreshData();

    }

    /**
     * Loads the records by posting userId from the base class's user object. On code 0000 the list
     * is cleared and rebuilt from result; otherwise msg is shown and the old rows stay. The
     * refresh header is closed on both code paths and in onFailure.
     */
    private void doRefreshData() {

        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // code, msg and result are all read before code is checked, and
                    // JSONObject.getString throws when a key is missing. Every reply, even an
                    // error reply, must therefore carry all three keys to reach either branch.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    String result = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        helpModelList.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        for (Map<String, Object> map : listMap) {
                            HelpModel helpModel = new HelpModel();
                            // Each record must contain id, name, status and coverImg, because a
                            // missing key makes get return null and toString then throws; coverImg
                            // is stored as the model's image.
                            helpModel.setId(map.get("id").toString());
                            helpModel.setName(map.get("name").toString());
                            helpModel.setStatus(map.get("status").toString());
                            helpModel.setImage(map.get("coverImg").toString());
                            helpModelList.add(helpModel);
                        }
                        helpModelAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                    abPullToRefreshView.onHeaderRefreshFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                abPullToRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        doRefreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Passes the tapped record's id to the detail screen under the key id.
        bundle.putSerializable("id", helpModelList.get(position).getId());
        openActivity(CharityDetailAcitivity.class, bundle);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_add:
                // Opened for a result so that onActivityResult can reload the list after a record
                // is added.
                openActivityForResult(CharityAddActivity.class, new Bundle(), RESULT_ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add screen, or any result code other than RESULT_OK, leaves the list as it
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_ADD) {
                doRefreshData();
            }
        }
    }

    /**
     * Converts dp to whole pixels by the screen density. applyDimension returns a float and the
     * cast drops the fraction; for example, 90 dp at density 1.33 gives 119.7, stored as 119.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
