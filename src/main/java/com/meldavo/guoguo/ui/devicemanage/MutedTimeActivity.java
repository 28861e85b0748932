/*
 * Shows the muted time periods of one device in a pull-to-refresh list. A row can be swiped to
 * delete, tapped to edit, or have its usingState changed through the public doUpdate. The
 * DeviceModel from the intent supplies the device id sent with list and update requests. Each
 * successful server change ends in doRefreshData, which reloads the whole list into the single
 * list instance the adapter shares: a delete, a state update, or the add/edit screen returning
 * RESULT_OK with RESULT "Add". initView must run before initData, which reads deviceModel, binds
 * the adapter and starts the first load.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.app.Activity;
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
import com.meldavo.guoguo.adapter.MutedTimeModelAdapter;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.MutedTimeModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.json.JSONException;
import org.json.JSONObject;

//静音时段
public class MutedTimeActivity extends GuoBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {


    private Button backBtn;

    private TextView titleView;

    private AbPullToRefreshView abPullToRefreshView;

    private SwipeMenuListView listView;

    /**
     * Backing rows shared by reference with mutedTimeModelAdapter. They are cleared and refilled
     * in place, never replaced, so the adapter always sees the current data.
     */
    private List<MutedTimeModel> list;

    private MutedTimeModelAdapter mutedTimeModelAdapter;

    private Button btnAdd;


    /**
     * List endpoint, built in initData like delUrl and updateUrl; all three are null until
     * initData has run.
     */
    private String url;

    private DeviceModel deviceModel;

    /**
     * A single request code serves both adding and editing, so onActivityResult handles the two
     * outcomes alike.
     */
    private final int RESULT_ADD = 502;

    private String delUrl;


    /**
     * Built in initData from the url_muted_add path, so a state change is posted to that endpoint
     * together with an existing id.
     */
    private String updateUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        initView();
        initData();
    }

    /**
     * Sends a new usingState for the period with this id, then reloads the list on success or
     * shows the server msg otherwise. The caller's lock is taken before the post and released in
     * onFinish, so it stays held for the whole request. Releasing it belongs to this method's
     * callback, not to the caller.
     */
    public void doUpdate(String id, String status, final Lock lock) {
        lock.lock();
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("createUser", user.getUserId());
        abRequestParams.put("eiImei", deviceModel.getEqId());
        abRequestParams.put("usingState", status);
        abRequestParams.put("id", id);
        // The same user id is sent as both creator and updater.
        abRequestParams.put("updateUser", user.getUserId());
        mAbHttpUtil.post(updateUrl, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // msg is read before result is checked. Even a success reply must therefore
                    // carry msg; otherwise JSONException is logged and no refresh happens.
                    String msg = dataJson.getString("msg");
                    String result = dataJson.getString("result");
                    if ("success".equals(result)) {
                        doRefreshData();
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
                // Releases the lock taken at the start of doUpdate. Neither onSuccess nor
                // onFailure touches the lock.
                lock.unlock();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failure only shows the error; the list is not reloaded, so it keeps the old
                // state.
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        // Each row gets exactly one swipe action, so delete is menu index 0, the only case the
        // menu click listener handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建删除项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 127, 0)));
                // 设置宽度
                deleteItem.setWidth(dp2px(90));
                // 设置标题大小
                deleteItem.setTitleSize(18);
                // 设置标题颜色
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                // 添加到菜单
                menu.addMenuItem(deleteItem);
            }
        };
        // 设置creator
        listView.setMenuCreator(creator);

        // 点击滑出选项
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        MutedTimeModel mutedTimeModel = list.get(position);
                        doDel(mutedTimeModel);
                        break;
                }
            }
        });
        // Tapping a row opens the editor with both the device and the chosen period, under the
        // same request code as adding, so a saved edit reloads through onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MutedTimeModel mutedTimeModel = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceModel", deviceModel);
                bundle.putSerializable("mutedTimeModel", mutedTimeModel);
                openActivityForResult(MutedTimeAddActivity.class, bundle, RESULT_ADD);

            }
        });


        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("静音时段");

    }

    /**
     * Deletes on the server by period id and user, then reloads the whole list rather than
     * dropping the row locally. A non-success reply shows the server's msg and leaves the list
     * unchanged.
     */
    private void doDel(MutedTimeModel mutedTimeModel) {
        AbRequestParams params = new AbRequestParams();
        params.put("createUser", user.getUserId());
        params.put("id", mutedTimeModel.getId());
        mAbHttpUtil.post(delUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);

                    String result = dataJson.getString("result");
                    if ("success".equals(result)) {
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

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }


    @Override
    protected void initData() {

        // deviceModel must be set before the doRefreshData call below, which sends its id. Here it
        // is read in initData, not initView.
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        url = getString(R.string.baseUrl) + getString(R.string.url_muted_list);
        delUrl = getString(R.string.baseUrl) + getString(R.string.url_muted_del);
        updateUrl = getString(R.string.baseUrl) + getString(R.string.url_muted_add);
        list = new ArrayList<MutedTimeModel>();
        mutedTimeModelAdapter = new MutedTimeModelAdapter(this, list);
        listView.setAdapter(mutedTimeModelAdapter);
        doRefreshData();

    }

    /**
     * Fetches every muted period of this device in one call. It asks for page 1 with a page size
     * of 10000, so up to 10000 entries arrive at once and no paging is done.
     */
    private void doRefreshData() {
        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("createUser", user.getUserId());
        params.put("eiImei", deviceModel.getEqId());
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // pageList is read before result, so a reply lacking pageList throws
                    // JSONException, which is only logged, and the old rows stay.
                    String pageList_json = dataJson.getString("pageList");
                    String result = dataJson.getString("result");
                    // Only a success reply replaces the rows; any other result is dropped
                    // silently.
                    if ("success".equals(result)) {
                        list.clear();
                        // Each map becomes one MutedTimeModel. Its eqStarttime, eqEndtime, id and
                        // usingState values are taken as strings.
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(pageList_json);
                        for (Map<String, Object> map : listMap) {
                            MutedTimeModel mMutedTimeModel = new MutedTimeModel();
                            mMutedTimeModel.setStartTime(map.get("eqStarttime").toString());
                            mMutedTimeModel.setEndTime(map.get("eqEndtime").toString());
                            mMutedTimeModel.setId(map.get("id").toString());
                            mMutedTimeModel.setStatus(map.get("usingState").toString());
                            list.add(mMutedTimeModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The header is closed once the reply has been handled, even if parsing failed;
                // onFinish closes it again together with the redraw.
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The adapter is notified here, after onSuccess has rebuilt the shared list, so
                // the new rows are drawn.
                mutedTimeModelAdapter.notifyDataSetChanged();
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                abPullToRefreshView.onHeaderRefreshFinish();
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
                // Only the device is passed here, while the row click also passes the chosen
                // mutedTimeModel.
                Bundle bundle=new Bundle();
                bundle.putSerializable("deviceModel", deviceModel);
                openActivityForResult(MutedTimeAddActivity.class, bundle, RESULT_ADD);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        doRefreshData();
    }


    private int dp2px(int dp) {
        // Converts dp to whole pixels using the screen density, truncating the fraction: 90 dp is
        // 135 px at density 1.5 and 270 px at density 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RESULT_ADD:
                    // Reloads only for RESULT_OK with a RESULT extra equal to "Add" in any letter
                    // case. A cancel or any other value leaves the list untouched.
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
