/*
 * Lists workbooks for purchase and passes the selection on to BuyXizibenActivity. onCreate builds
 * the views, then initData creates mlist and calls getData1. getData1 POSTs to the server, reads
 * price, postage and the free-postage count from the JSON "info" object, and fills mlist. The
 * adapter is created on the first successful response and reports selection changes through
 * countPrice, which stores the total quantity and writes the price summary. Pull-down refresh
 * repeats the request only while no adapter is set. The order button sends price, postage, the
 * list and the totals onward.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.XizibenAdapter;
import com.meldavo.guoguo.model.XizibenInfo;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XizibenListActivity extends BaseFragmentActivity {

    private TextView titleView;
    private EaseTitleBar titleBar;
    private RelativeLayout titleLayout;
    private MyListView mListView;

    private ArrayList<XizibenInfo.WorkbooklistBean> mlist;
    private XizibenAdapter mAdapter;

    private String mPostage;//运费
    private int mLimtNumber;//免运费限额

    private String price;
    private TextView priceSum;
    private TextView commit_order;
    /**
     * Total selected quantity, set by countPrice; while it is 0, ordering is refused.
     */
    private int sumNUm;
    private PullToRefreshScrollView xiZiBenRefreshScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiziben);
        initPass(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        titleBar =(EaseTitleBar) findViewById(R.id.listen_write_title_bar);
        titleView = (TextView) titleBar.findViewById(R.id.include_widget_title_bar_title);
        titleLayout = (RelativeLayout) titleBar.findViewById(R.id.include_widget_title_bar_root);
        priceSum = (TextView) findViewById(R.id.priceSum);
        xiZiBenRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.xiZiBenRefreshScrollView);
        // Only pull-down is enabled, so onPullUpToRefresh is never triggered.
        xiZiBenRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        xiZiBenRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Fetches again only if no earlier load produced an adapter; once data is shown,
                // the pull just ends the refresh indicator.
                if (mListView.getAdapter() == null) {
                    getData1();
                } else {
                    xiZiBenRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        mListView = (MyListView) findViewById(R.id.xiZiBenlistView);
        commit_order = (TextView) findViewById(R.id.commit_order);
        commit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is checked first, then a missing price, which means no load
                // has succeeded yet.
                if (sumNUm == 0) {
                    ToastUtils.showMessage("请先选择习字本");
                } else if (TextUtils.isEmpty(price)){
                    ToastUtils.showMessage("请刷新数据");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("price",price);
                    // Postage is 0 only when the quantity is strictly above the limit, matching
                    // countPrice; e.g. a limit of 5 needs 6 books to ship free.
                    bundle.putSerializable("postage",sumNUm > mLimtNumber ? 0 : mPostage);
                    // The whole mlist is sent, together with the summary text shown on screen and
                    // the total count.
                    bundle.putSerializable("orderList",mlist);
                    bundle.putSerializable("priceSum",priceSum.getText().toString());
                    bundle.putSerializable("sumNUm", sumNUm);
                    openActivity(BuyXizibenActivity.class,bundle);
                }
            }
        });


        // The footer is added here, before getData1 sets the adapter, because older platform
        // versions require footers to be added before setAdapter.
        TextView tview = new TextView(this);
        tview.setText("---已经在最底下了---");
        tview.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(60));
        tview.setLayoutParams(params);
        mListView.addFooterView(tview);

        titleView.setText("选择购买");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {

        // The list is created before the request so the callback can clear and refill it. The same
        // instance is given to the adapter, so notifyDataSetChanged sees the new contents.
        mlist = new ArrayList<>();
        getData1();
    }

    private void getData1() {
        RequestParams params = new RequestParams();
        // The URL is built from two string resources, and the request carries no parameters.
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_workbookpic);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        // Only code "200" counts as success; any other code shows the server's
                        // msg.
                        if (code.equals("200")) {
                            String info = json.get("info").toString();
                            /*
                             * 价格   邮费  免邮数量
                             */
                            JSONObject jsonInfo = new JSONObject(info);
                            price = jsonInfo.get("price").toString();
                            // This is the free-postage threshold; a quantity above it ships free.
                            mLimtNumber = Integer.parseInt(jsonInfo.get("number").toString());
                            mPostage = jsonInfo.get("postage").toString();

                            /*
                             *  填充数据
                             */
                            XizibenInfo xzbBean = new Gson().fromJson(info, XizibenInfo.class);
                            // Clearing and refilling keeps the one list instance shared with the
                            // adapter.
                            mlist.clear();
                            mlist.addAll(xzbBean.getWorkbooklist());
                            if (mListView.getAdapter() == null) {
                                mAdapter = new XizibenAdapter(XizibenListActivity.this, mlist, R.layout.item_xiziben, price);

                                mAdapter.setPriceOnClickListener(new XizibenAdapter.PriceOnClickListener() {
                                    @Override
                                    public void countPrice(int num,double price) {
                                        sumNUm = num;
                                        // Example: price 12.5, 3 books, postage "8", limit 5.
                                        // Since 3 is not above 5, the total is 37.5 + 8 = 45.5.
                                        if (num > mLimtNumber) {
                                            // 免邮
                                            priceSum.setText("共: " + num + " 本  " + "邮费: 0 元  " + "\n合计: ￥ " + (float) (num * price));
                                        } else {
                                            // The postage string is parsed as a float before it is
                                            // added to the goods total.
                                            priceSum.setText("共: " + num + " 本  " + "邮费:" + mPostage + " 元 " + "\n合计: ￥ " + ((float) (num * price) + Float.parseFloat(mPostage)));
                                        }
                                    }
                                });
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtils.showMessage(msg);
                        }
                        // Skipped if JSON parsing throws, but the refresh indicator below still
                        // ends in that case.
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // Runs on every success path, including error codes and parse failures, so the pull
               // indicator always stops.
               xiZiBenRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the dialog and refresh indicator are stopped and the
                // library's message is shown.
                stopProgressDialog();
                error.printStackTrace();
                ToastUtils.showMessage(msg);
                xiZiBenRefreshScrollView.onRefreshComplete();
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty; it receives the saved state before initView runs.
     */
    private void initPass(Bundle savedInstanceState) {

    }

    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 60 dp at density 2.0
        // gives 120.
        return (int) (dpValue * scale + 0.5f);
    }
}
