/*
 * Lists one user's orders of a second kind, filtered by pay state. It POSTs the stored user's id
 * and the state to the myorderwork endpoint, reads the array under info.productlist and builds one
 * OrderModelKlxzXiziben per record, carrying content, price, postage, total, buyer info and
 * logistics. Rows live in a list shared with the adapter, and each load appends to it after the
 * caller has cleared it. A confirmed cancel posts the order id to this screen's own cancel
 * endpoint and, on success, sends the same local update broadcast, which this fragment's receiver
 * turns into a full reload.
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
import com.meldavo.guoguo.adapter.OrderModelAdapterForKlxzXiziben;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.OrderModelKlxzXiziben;
import com.meldavo.guoguo.model.User;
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
 * 订单列表View
 */

public class OrderFragmentForKlxzXiziben extends GuoBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AdapterView.OnItemClickListener, OrderModelAdapterForKlxzXiziben.Invoke {
    private ListView listView;
    private View view;
    private OrderModelAdapterForKlxzXiziben orderModelAdapter;
    /**
     * Shared with the adapter from initView onward, so any change here must be followed by
     * notifyDataSetChanged before the list view redraws.
     */
    private List<OrderModelKlxzXiziben> list;
    private AbImageLoader abImageLoader;
    private User user;
    /**
     * Sent as the "state" request parameter; setEoStatus has to run before onCreateView, since
     * initData issues the first request at once.
     */
    private String eoStatus;
    private AbPullToRefreshView abPullToRefreshView;
    private String url;
    /**
     * Holds the most recent cancel dialog so a page that becomes visible again can re-show a
     * dialog that is still open.
     */
    GuoAlertDialog alertDialog;
    Intent intent;
    private String urlCancelOrder;
    /**
     * Refetches the whole list whenever the order update action arrives, whether the sender is
     * this screen's cancel or any other part of the app in the same process.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Emptying the shared list first keeps the rows from the earlier load from staying
            // above the reloaded ones.
            list.clear();
            orderModelAdapter.notifyDataSetChanged();
            doGetOrderList(eoStatus);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, then view wiring, then the first request: findViewById needs the inflated
        // view, and the response callbacks need the list, adapter and pull view that initView
        // creates.
        view = inflater.inflate(R.layout.fragment_order, container, false);
        initView();
        initData();
        return view;
    }

    public void setEoStatus(String eoStatus) {
        this.eoStatus = eoStatus;
    }

    @Override
    protected void initView() {
        abImageLoader = AbImageLoader.getInstance(getActivity());
        // The cached user must exist, because each list request reads its user id.
        user = (User) PreferencesUtils.getObject(getActivity(), "user");

        abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        // Load-more is turned off; each request returns every order for the state at once.
        abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);

        list = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.list_view);
        orderModelAdapter = new OrderModelAdapterForKlxzXiziben(this.getActivity(), list, abImageLoader, this);
        listView.setAdapter(orderModelAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        // Unlike the other order list, this screen reads the myorderwork path and its own cancel
        // path.
        url = this.getString(R.string.baseUrl) + this.getString(R.string.url_order_myorderwork);
        urlCancelOrder = this.getString(R.string.baseUrl) + this.getString(R.string.url_order_cancel_klxz_xiziben);
        doGetOrderList(eoStatus);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Listening starts once the activity exists and ends only in onDestroy.
        filter.addAction(Constant.ACTION_UPDATE_ORDER_PAY_STATE);
        mBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void doGetOrderList(String eoStatus) {
        // Opened before every request and closed in the success, parse-error and failure branches
        // alike.
        startProgressDialog("正在加载");
        AbRequestParams abRquestParams = new AbRequestParams();
        abRquestParams.put("userId", user.getUserId());
        abRquestParams.put("state", eoStatus);
        mAbHttpUtil.post(url, abRquestParams, new AbStringHttpResponseListener() {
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
                    // The array sits under info.productlist and is read before the code check, so
                    // a response without it is handled by the JSONException branch, which stops
                    // the progress dialog but leaves the pull view as it is.
                    String dataListStr = new JSONObject(jsonObject.getString("info")).getString("productlist");
                    if ("200".equals(code)) {
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(dataListStr);
                        for (Map<String, Object> map : listMap) {
                            OrderModelKlxzXiziben orderModel = new OrderModelKlxzXiziben();
                            // Only "0" (已完成) and "1" (待付款) get a status label; the raw paystate
                            // string is kept through setEoStatus either way.
                            if ("0".equals(map.get("paystate").toString()))
                                orderModel.setStatus("已完成");
                            else if ("1".equals(map.get("paystate").toString()))
                                orderModel.setStatus("待付款");
                            // orderid and logisticsinfo default to an empty string when missing,
                            // for example an order with no logistics info yet; the remaining
                            // fields are read with toString() directly.
                            orderModel.setOrderid(map.get("orderid") != null ? map.get("orderid").toString() : "");
                            orderModel.setLogisticsinfo(map.get("logisticsinfo") != null ? map.get("logisticsinfo").toString() : "");
                            orderModel.setContent(map.get("content").toString());
                            orderModel.setNumber(map.get("number").toString());
                            orderModel.setEoStatus(map.get("paystate").toString());
                            orderModel.setPrice(map.get("price").toString());
                            orderModel.setImgurl(map.get("imgurl").toString());
                            orderModel.setAllmoney(map.get("allmoney").toString());
                            orderModel.setUserinfo(map.get("userinfo").toString());
                            orderModel.setPostage(map.get("postage").toString());
                            list.add(orderModel);
                        }
                        // The adapter is refreshed once after all records are added, not once per
                        // row.
                        orderModelAdapter.notifyDataSetChanged();
                        abPullToRefreshView.onHeaderRefreshFinish();
                    } else {
                        // On a non-"200" code the list stays as the caller cleared it and the
                        // server's msg is shown.
                        abPullToRefreshView.onHeaderRefreshFinish();
                        ToastUtils.showMessage(msg);
                    }
                    stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Shows the error's message, stops the pull animation and closes the progress
                // dialog.
                ToastUtils.showMessage(error.getMessage());
                abPullToRefreshView.onHeaderRefreshFinish();
                stopProgressDialog();
            }
        });
    }

    /**
     * 页面切换可见时重新显示未关闭的对话框
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-shows only a dialog that is still open, and only when the page turns visible.
        if (isVisibleToUser && alertDialog != null && alertDialog.isShow()) {
            alertDialog.dismiss();
            alertDialog.show();
        }
    }

    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull follows the same clear, notify and fetch order as the receiver.
        list.clear();
        orderModelAdapter.notifyDataSetChanged();
        doGetOrderList(eoStatus);
    }

    /**
     * 列表的监听事件(暂未用到)
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 取消订单
     *
     * @param orderNumber
     */
    @Override
    public void cancelOrder(final String orderNumber) {
        // The dialog captures orderNumber, so the confirm button cancels the order this row passed
        // in.
        alertDialog = new GuoAlertDialog(getActivity());
        alertDialog.setTitle("友情提示");
        alertDialog.setMessage("确定取消订单吗？");
        alertDialog.setPositiveButton("确定",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        docancelOrder(orderNumber);
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("取消",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    private void docancelOrder(String orderNumber) {
        AbRequestParams abRequestParams = new AbRequestParams();
        // The cancel request carries the order id alone.
        abRequestParams.put("orderid", orderNumber);
        mAbHttpUtil.post(urlCancelOrder, abRequestParams, new AbStringHttpResponseListener() {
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
                    if ("200".equals(code)) {
                        // On code "200" the server message is shown and the update broadcast goes
                        // out, which reloads this list through its own receiver.
                        ToastUtils.showMessage(msg);
                        intent = new Intent();
                        intent.setAction(Constant.ACTION_UPDATE_ORDER_PAY_STATE);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The toast is the only result on failure; the list is not reloaded.
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops update broadcasts from reaching a fragment that is being
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
