/*
 * Lists the SOS phone numbers stored for one device, and lets the user delete one by swiping it or
 * add one through SOSAddActivity. doRefreshData fetches the whole list in one page, rebuilds the
 * shared list in place and tells the adapter in onFinish. It runs on start, on pull-down, after a
 * delete request, and when the add screen returns RESULT_OK with RESULT set to Add. The list
 * object is created once in initData and bound to the adapter, so it is cleared and refilled
 * rather than replaced, and swipe positions index straight into it.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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
import com.meldavo.guoguo.adapter.SOSModelAdapter;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.SOSModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSListActivity extends GuoBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private Button btnAdd;
    private TextView titleView;
    private Button backBtn;
    /**
     * url fetches the SOS list and delUrl deletes one entry; both are built in initData.
     */
    private String url, delUrl;

    private SwipeMenuListView listView;
    /**
     * Owned here and shared with sosModelAdapter; only doRefreshData changes its contents.
     */
    private List<SOSModel> list;
    private SOSModelAdapter sosModelAdapter;
    private DeviceModel deviceModel;
    private AbPullToRefreshView abPullToRefreshView;

    /**
     * Request code that marks results coming back from SOSAddActivity.
     */
    private final int RESULT_ADD = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("SOS");

        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        // Paging up is turned off because every refresh already asks for all entries in one page.
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets a single orange delete item 90 dp wide with a white title in size 18.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x7f, 0x00)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);


            }
        };
        listView.setMenuCreator(creator);
        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, delete; position picks the matching entry in the
                // shared list.
                switch (index) {
                    case 0:
                        SOSModel sosModel = list.get(position);
                        doDel(sosModel);
                        break;
                }

            }
        });

    }

    private void doDel(final SOSModel sosModel) {
        AbRequestParams params = new AbRequestParams();
        // The entry is deleted by its id, sent with the current user.
        params.put("createUser", user.getUserId());
        params.put("id", sosModel.getId());

        /** 开始提交 */
        mAbHttpUtil.post(delUrl, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // This endpoint is judged by a code of 0000, not by the result field the other
                    // calls check.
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
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // onFinish refreshes as well, so the list is reloaded even when the delete failed.
                doRefreshData();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        url = getString(R.string.baseUrl) + getString(R.string.url_sos_list);
        delUrl = getString(R.string.baseUrl) + getString(R.string.url_sos_del);
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        // Created once and handed to the adapter, which keeps this same instance for its whole
        // life.
        list = new ArrayList<SOSModel>();
        sosModelAdapter = new SOSModelAdapter(this, list);
        listView.setAdapter(sosModelAdapter);
        // Loads the list the first time; deviceModel must already be read because the request uses
        // its id.
        doRefreshData();
    }

    /**
     * 刷新数据
     */
    private void doRefreshData() {
        /** 传递参数 */
        AbRequestParams params = new AbRequestParams();
        // Page 1 with a page size of 10000 pulls every entry in one request, which matches the
        // disabled load-more.
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("createUser", user.getUserId());
        params.put("eiImei", deviceModel.getEqId());
        /** 开始提交 */
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // pageList is read before result, so a reply without it goes to the catch
                    // block and leaves the old rows.
                    String pageList_json = dataJson.getString("pageList");
                    String result = dataJson.getString("result");
                    if ("success".equals(result)) {
                        // The list is cleared only on success, so a failed reply keeps the rows
                        // shown before.
                        list.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(pageList_json);
                        for (Map<String, Object> map : listMap) {
                            SOSModel sosModel = new SOSModel();
                            // Each entry's esosTel becomes the phone number, and its id is kept
                            // for deletion.
                            sosModel.setPhoneNumber(map.get("esosTel").toString());
                            sosModel.setId(map.get("id").toString());
                            list.add(sosModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 加载完后调用这个方法
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // The adapter is told here, so the view redraws from the shared list whether or
                // not the reply could be used.
                sosModelAdapter.notifyDataSetChanged();
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                abPullToRefreshView.onHeaderRefreshFinish();
                ToastUtils.showMessage(error.getMessage());
            }
        });

    }

    /**
     * Converts dp to pixels with the screen density and truncates, e.g. 90 dp at density 1.5 gives
     * 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue

                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_add:
                Bundle bundle = new Bundle();
                // The add screen gets the same device so that it saves numbers for it.
                bundle.putSerializable("deviceModel", deviceModel);
                openActivityForResult(SOSAddActivity.class, bundle, RESULT_ADD);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        doRefreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the add screen with RESULT equal to Add, in any letter case,
        // triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ADD:
                    if ("Add".equalsIgnoreCase(data.getStringExtra("RESULT"))) {
                        doRefreshData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
