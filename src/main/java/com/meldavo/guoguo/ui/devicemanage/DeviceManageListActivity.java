/*
 * Shows the signed-in user's bound devices in a swipeable list with pull-to-refresh, and lets the
 * user unbind a device, open its details or go to the add screen. onCreate registers a broadcast
 * receiver, then initView wires the views and initData loads the user, builds both endpoint URLs,
 * attaches the adapter and makes the first list request. Every change to the list (pull-down, a
 * successful unbind, a photo-update broadcast) reloads it through doRefreshData. That method
 * refills the shared itemList in place and then notifies the adapter. The receiver is unregistered
 * in onDestroy.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.DeviceModelAdapter;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManageListActivity extends GuoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private SwipeMenuListView listView;
    private Button btnAdd;
    private Button backBtn;
    private TextView titleView;
    private DeviceModelAdapter deviceModelAdapter;
    /**
     * Shared with the adapter and only ever cleared and refilled, never reassigned after initData,
     * so the adapter always sees the current rows.
     */
    List<DeviceModel> itemList;
    String url;

    /**
     * Loaded from preferences in initData; both requests read its userId, so neither may run
     * before initData.
     */
    private User user;
    private AbPullToRefreshView abPullToRefreshView;
    /**
     * Unbind endpoint: baseUrl plus the unbind path, built in initData next to url.
     */
    String delUrl;

    AbHttpUtil mAbHttpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        //注册监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_DEVICE_PHOTO);
        registerReceiver(broadcastReceiver, intentFilter);
        // initView must run first: initData sets text on titleView and attaches the adapter to
        // listView, both found in initView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        //禁用加载更多
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x7F,
                        0x00)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("解绑");
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        final SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position indexes itemList directly, which matches the displayed rows
                        // because the adapter wraps the same list.
                        DeviceModel deviceModel = itemList.get(position);
                        doDel(deviceModel);
                        break;
                    default:
                        break;
                }
            }
        };
        // set SwipeListener
        listView.setOnMenuItemClickListener(onMenuItemClickListener);
        listView.setOnItemClickListener(this);

        btnAdd = (Button) findViewById(R.id.btn_add);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        btnAdd.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Posts userId and the device's getId() value (sent as "eqId") to delUrl. On code "0000" it
     * reloads the whole list from the server rather than removing the row locally; otherwise it
     * shows the server's msg.
     */
    private void doDel(DeviceModel deviceModel) {
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        params.put("eqId", deviceModel.getId());

        mAbHttpUtil.post(delUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                startProgressDialog("正在解绑");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // getString throws JSONException when "code" is absent; the catch below only
                    // logs, so no toast appears in that case.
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
                // Placed after the try/catch so the progress dialog closes even when the body
                // fails to parse.
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                stopProgressDialog();
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Posts userId to url and expects a JSON object whose "result" string holds the device array,
     * which JSONUtil turns into a list of maps, one map per device.
     */
    private void doRefreshData() {
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // "result" is read before "code" is checked, so a reply without "result"
                    // throws and leaves itemList unchanged even if the code is "0000".
                    String pageList_json = dataJson.getString("result");
                    String result = dataJson.getString("code");
                    if ("0000".equals(result)) {
                        // Cleared only after a "0000" code, so an error reply keeps the rows
                        // already shown.
                        itemList.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(pageList_json);
                        for (Map<String, Object> map : listMap) {
                            DeviceModel deviceModel = new DeviceModel();
                            deviceModel.setName(map.get("useName").toString());
                            // The server's serialNum goes into eqId and its eqId into id; doDel
                            // sends getId() back as "eqId", so the two must not be swapped.
                            deviceModel.setEqId(map.get("serialNum").toString());
                            deviceModel.setId(map.get("eqId").toString());
                            deviceModel.setUseId(map.get("useId").toString());
                            deviceModel.setCoverImg(map.get("coverImg").toString());
                            itemList.add(deviceModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The refresh header is finished here and again in onFinish.
                abPullToRefreshView.onHeaderRefreshFinish();
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onFinish() {
                // The adapter is notified here, not in onSuccess, and the same list object is
                // reused, so notifyDataSetChanged is enough to redraw.
                deviceModelAdapter.notifyDataSetChanged();
                abPullToRefreshView.onHeaderRefreshFinish();
            }

        });

    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void initData() {
        titleView.setText("设备列表");
        itemList = new ArrayList<>();
        deviceModelAdapter = new DeviceModelAdapter(this, itemList);
        listView.setAdapter(deviceModelAdapter);
        url = getString(R.string.baseUrl) + getString(R.string.url_mydevice_list);
        delUrl = getString(R.string.baseUrl) + getString(R.string.url_device_unbind);
        // The stored "user" object supplies the userId for every request on this screen.
        user = (User) PreferencesUtils.getObject(this, "user");

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // First load; later loads come from pull-down, unbind success or the broadcast.
        doRefreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceModel deviceModel = itemList.get(position);
        Bundle bundle = new Bundle();
        // DeviceInfoActivity receives the tapped row's model as a Serializable under
        // "deviceModel".
        bundle.putSerializable("deviceModel", deviceModel);
        openActivity(DeviceInfoActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_add:
                Bundle bundle = new Bundle();
                // DeviceManageActivity is opened with the string "Add" under the key "Add".
                bundle.putString("Add", "Add");
                openActivity(DeviceManageActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        doRefreshData();
    }

    @Override
    protected void onDestroy() {
        //注销监听
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * 头像更新重新加载列表
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only ACTION_UPDATE_DEVICE_PHOTO, so every delivered intent
            // triggers a full list reload.
            DeviceManageListActivity.this.doRefreshData();
        }
    };
}
