/*
 * Lists the signed-in user's orders, optionally filtered by a status code, and handles
 * confirm-receipt, refund and return actions started from the list's adapter. The host sets the
 * status with setEoStatus before the view is created, because onCreateView runs initView (user,
 * list, adapter) and then initData (URLs and first load) in that order. Each action shows a
 * confirmation dialog and then sends a POST request. When that request succeeds, a local
 * ACTION_UPDATE_ORDER broadcast goes out. The receiver registered in onActivityCreated then clears
 * and reloads the list, and onDestroy unregisters it. Pull-down refresh runs the same
 * clear-and-reload, and tapping a row opens the order detail screen.
 */
package com.meldavo.guoguo.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.pullview.AbPullToRefreshView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.OrderModelAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.OrderModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.my.OrderDetail2Activity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单里面的状态页面
 */
public class OrderFragment extends GuoBaseFragment implements
        AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener,OrderModelAdapter.Invoke {

    private View view;
    private ListView listView;
    /**
     * Status filter for this instance; an empty string sends no eoStatus parameter, so the server
     * gets no status filter.
     */
    private String eoStatus;
    /**
     * Created in initView and shared with the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged.
     */
    private List<OrderModel> list;
    private OrderModelAdapter orderModelAdapter;
    /**
     * Reused for the detail-screen launch and for each update broadcast.
     */
    Intent intent;
    private String url;
    /**
     * Full endpoint addresses, each built in initData as the baseUrl resource plus a per-action
     * path resource.
     */
    private String urlRebate,urlGetProduct,urlRefundGoods;
    private AbPullToRefreshView abPullToRefreshView;
    private AbImageLoader abImageLoader;
    /**
     * Holds the most recent confirmation dialog; each action replaces it, and setUserVisibleHint
     * reads it.
     */
    GuoAlertDialog alertDialog;
    /**
     * Read from preferences in initView; its user id is sent as createUser for the list and as
     * updateUser for refunds and returns.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        initView();
        initData();
        return view;
    }

    /**
     * Must be called before onCreateView, because the first request made from initData reads this
     * value.
     */
    public void setEoStatus(String eoStatus) {
        this.eoStatus = eoStatus;
    }

    /**
     * Needs user and list from initView, so it is called after it.
     */
    private void initData() {
        url = getString(R.string.baseUrl) + getString(R.string.url_order_list);
        urlGetProduct = getString(R.string.baseUrl)+getString(R.string.url_product_confirm);
        urlRebate=getString(R.string.baseUrl)+getString(R.string.url_rebate);
        urlRefundGoods=getString(R.string.baseUrl)+getString(R.string.url_refund_goods);
        doGetOrderList(eoStatus);
    }
    /**
     * Reloads the list whenever any action here or in another registered instance broadcasts
     * ACTION_UPDATE_ORDER. Each OrderFragment registers its own receiver, so every registered
     * instance reloads its own status.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            list.clear();
            orderModelAdapter.notifyDataSetChanged();
            doGetOrderList(eoStatus);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LocalBroadcastManager delivers only within this app's process; onDestroy removes this
        // registration.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_ORDER);
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Appends the returned orders to list without clearing it, so callers clear first to avoid
     * duplicate rows.
     */
    private void doGetOrderList(String eoStatus) {
        AbRequestParams abRquestParams = new AbRequestParams();
        // The orders requested are those created by the stored user.
        abRquestParams.put("createUser", user.getUserId());
        if (!"".equals(eoStatus)) {
            abRquestParams.put("eoStatus", eoStatus);
        }
        // mAbHttpUtil comes from GuoBaseFragment; results arrive in the callbacks below, and only
        // the header refresh is ended there.
        mAbHttpUtil.post(url, abRquestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A missing "result", "msg" or "dataList" key makes getString throw JSONException,
                // which is only printed. In that case the list and the refresh header are left
                // unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");
                    String dataListStr = jsonObject.getString("dataList");
                    // This endpoint signals success with result "success", unlike refund and
                    // return, which check code "0000".
                    if ("success".equals(result)) {
                        List<Map<String, Object>> listMap = JSONUtil
                                .getlistForJson(dataListStr);
                        // Each entry is copied field by field into an OrderModel; a missing key in
                        // any map makes toString throw on null.
                        for (Map<String, Object> map : listMap) {
                            OrderModel orderModel = new OrderModel();
                            orderModel.setStatus(map.get("eoStatusName")
                                    .toString());
                            orderModel
                                    .setCategory(map.get("eiType").toString());
                            orderModel.setOrderNumber(map.get("eoNo")
                                    .toString());
                            orderModel.setColor(map.get("eiXol").toString());
                            orderModel.setDeviceInfo(map.get("eiName")
                                    .toString());
                            orderModel.setNum(map.get("eoTotalnum")
                                    .toString());
                            orderModel.setEoStatus(map.get("eoStatus")
                                    .toString());
                            orderModel.setDevicePrice(map.get("eiPrice")
                                    .toString());
                            orderModel.setImageUrl(map.get("eiPicurl")
                                    .toString());
                            list.add(orderModel);
                        }
                        orderModelAdapter.notifyDataSetChanged();
                        abPullToRefreshView.onHeaderRefreshFinish();
                    } else {
                        orderModelAdapter.notifyDataSetChanged();
                        abPullToRefreshView.onHeaderRefreshFinish();
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Shows the throwable's message and ends the header refresh so the pull indicator
            // stops.
            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                abPullToRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    /**
     * Fires when a pager tab changes visibility; used to bring back a confirmation dialog that is
     * still open.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when this page becomes visible and its dialog reports it is showing: dismissing and
        // showing again redisplays it.
        if (isVisibleToUser && alertDialog != null && alertDialog.isShow()) {
            alertDialog.dismiss();
            alertDialog.show();
        }
    }

    /**
     * Called from onCreateView before initData; sets up user, list and adapter, which every
     * request callback depends on.
     */
    @Override
    protected void initView() {
        abImageLoader = AbImageLoader.getInstance(getActivity());
        user = (User) PreferencesUtils.getObject(getActivity(), "user");
        abPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView);
        // Only pull-down refresh is used; no load-more paging exists here.
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        list = new ArrayList<OrderModel>();
        listView = (ListView) view.findViewById(R.id.list_view);
        orderModelAdapter = new OrderModelAdapter(getActivity(), list,
                abImageLoader,this);
        listView.setAdapter(orderModelAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Pull-down clears the rows right away so the list is empty while the new request runs.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        list.clear();
        orderModelAdapter.notifyDataSetChanged();
        doGetOrderList(eoStatus);
    }

    /**
     * Positions index list directly with no header offset.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        intent = new Intent();
        // The whole OrderModel is passed as an extra, so OrderModel must be Serializable or
        // Parcelable for this call to compile.
        intent.putExtra("order", list.get(position));
        intent.setClass(getActivity(), OrderDetail2Activity.class);
        startActivity(intent);
    }

    /**
     * Adapter callback for confirming receipt: builds a confirmation dialog whose positive button
     * calls doGetProduct with the order number.
     */
    @Override
    public void doSomething(final String orderNumber) {
        alertDialog = new GuoAlertDialog(getActivity());
        alertDialog.setTitle("友情提示");
        alertDialog.setMessage("确定收货吗？");
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGetProduct(orderNumber);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Adapter callback for a refund: the positive button calls doMakeRebate; both buttons dismiss
     * the dialog.
     */
    @Override
    public void doRebate(final String orderNumber) {
        alertDialog = new GuoAlertDialog(getActivity());
        alertDialog.setTitle("友情提示");
        alertDialog.setMessage("确定退款吗？");
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMakeRebate(orderNumber);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Adapter callback for returning goods: the positive button calls doMakeRefundGoods; both
     * buttons dismiss the dialog.
     */
    @Override
    public void doRefundGoods(final String orderNumber) {
        alertDialog = new GuoAlertDialog(getActivity());
        alertDialog.setTitle("友情提示");
        alertDialog.setMessage("确定退货吗？");
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMakeRefundGoods(orderNumber);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Posts the return request for the order number eoNo, with the stored user as updateUser.
     */
    private void doMakeRefundGoods(String orderNumber) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eoNo", orderNumber);
        abRequestParams.put("updateUser",user.getUserId());
        mAbHttpUtil.post(urlRefundGoods, abRequestParams, new AbStringHttpResponseListener() {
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
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // On code "0000" the server message is shown and a broadcast triggers the
                    // reload of every registered order list. Any other code only shows the
                    // message.
                    if ("0000".equals(code)) {
                        ToastUtils.showMessage(msg);
                        // The same broadcast action the receiver was registered for in
                        // onActivityCreated.
                        intent = new Intent();
                        intent.setAction(Constant.ACTION_UPDATE_ORDER);
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(intent);
                    } else {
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
    /**
     * Posts the refund request with the same parameters and response handling as
     * doMakeRefundGoods.
     */
    private void doMakeRebate(String orderNumber) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eoNo", orderNumber);
        abRequestParams.put("updateUser",user.getUserId());
        mAbHttpUtil.post(urlRebate, abRequestParams, new AbStringHttpResponseListener() {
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
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Success here also means code "0000", which sends the order-update broadcast.
                    if ("0000".equals(code)) {
                        ToastUtils.showMessage(msg);
                        intent = new Intent();
                        intent.setAction(Constant.ACTION_UPDATE_ORDER);
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(intent);
                    } else {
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

    /**
     * Posts the confirm-receipt request; unlike refund and return, it sends no updateUser.
     */
    private void doGetProduct(String orderNumber) {
        AbRequestParams abRequestParams = new AbRequestParams();
        // Only the order number is sent for this action.
        abRequestParams.put("eoNo", orderNumber);
        mAbHttpUtil.post(urlGetProduct, abRequestParams,
                new AbStringHttpResponseListener() {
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
                            String result = jsonObject.getString("result");
                            String msg = jsonObject.getString("msg");
                            // This endpoint reports success with result "success", as the list
                            // endpoint does, before broadcasting the update.
                            if ("success".equals(result)) {
                                ToastUtils.showMessage(msg);
                                intent = new Intent();
                                intent.setAction(Constant.ACTION_UPDATE_ORDER);
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(intent);
                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Unregisters the receiver before super.onDestroy, so broadcasts after destruction no longer
     * reach this instance.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastReceiver);
        super.onDestroy();
    }
}
