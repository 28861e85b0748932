/*
 * Shows a paged list of charity donation entries loaded by POST from the aid-list endpoint, with
 * pull-down to reload and pull-up to load the next page. setUpView wires the pull-to-refresh list,
 * adapter and listeners, then starts the first load. getLists sends the current page number and
 * adds results to mList, which the adapter shares. A failed or empty response goes through
 * setNotDataPullToRefresh, which undoes the page step. The pull mode is switched to stop pull-up
 * once a page comes back short. Tapping a row opens the detail screen for that entry's id.
 */
package com.meldavo.guoguo.fragment.lovecharity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.LoveHelpListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 爱心捐助页面
 */
public class LoveHelpListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ListView actualListView;
    private PullToRefreshListView mPullToRefreshListView;
    private LoveHelpListAdapter adapter;
    private View view;
    /**
     * Backing data shared by reference with every adapter built here, so pages are added to this
     * one list rather than replaced.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * 1-based page index sent as pageNum; a pull-up raises it before the request and
     * setNotDataPullToRefresh lowers it again if that page fails.
     */
    private int currentPage = 1;
    /**
     * Page size sent to the server and also used to detect the last page from mList's size.
     */
    private int pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_love_help_list, container, false);
        initView();
        return view;
    }

    @Override
    protected void initView() {
        mPullToRefreshListView= (PullToRefreshListView) view.findViewById(R.id.love_help_list_pull_refresh_list);
    }

    @Override
    protected void setUpView() {
        // Both directions start enabled; the success handler narrows this to pull-down only once
        // the last page is reached.
        mPullToRefreshListView.setMode(Mode.BOTH);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        adapter = new LoveHelpListAdapter(getActivity(), mList);
        actualListView.setAdapter(adapter);
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // A pull-down restarts from page 1, emptying the shared list and attaching
                        // a fresh adapter before requesting.
                        mList.clear();
                        currentPage = 1;
                        adapter = new LoveHelpListAdapter(getActivity(), mList);
                        actualListView.setAdapter(adapter);
                        getLists();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Moves to the next page; if the request fails or returns nothing,
                        // setNotDataPullToRefresh moves it back.
                        currentPage++;
                        getLists();
                    }
                });
        getLists();
    }


    private void getLists() {
        // The dialog opened here is closed by stopProgressDialog in both the success and failure
        // callbacks.
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageNum", currentPage + "");
        String url = Constant.API_URL + "/rest/mobilecms/aidlist";
        GGApplication.getHttpUtils().send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                // Stays an empty list unless the response code is "0000", so the error paths pass
                // an empty page to setNotDataPullToRefresh.
                List<Map<String, Object>> lists = new ArrayList();
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                // "0000" is the success code; the entries are the JSON in the "result" field.
                if (code.equals("0000")) {
                    String resultJson = String.valueOf(userMap.get("result"));
                    lists = JSONUtil.getlistForJson(resultJson);
                    if (lists != null && lists.size() > 0) {
                        mList.addAll(lists);
                        actualListView
                                .setSelection((currentPage - 1) * pageSize);
                        adapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                        // A total that is not a multiple of pageSize means the last page was
                        // short, e.g. 37 items after page 3 turns pull-up off, while 30 keeps both
                        // directions.
                        if (mList.size() % pageSize != 0
                                || lists.size() == 0) {
                            mPullToRefreshListView
                                    .setMode(Mode.PULL_FROM_START);
                        } else {
                            mPullToRefreshListView.setMode(Mode.BOTH);
                        }
                    }else{
                        // A successful response with no entries is handled like a failure, so the
                        // page counter is rolled back.
                        ToastUtils.showMessage(msg);
                        setNotDataPullToRefresh(lists);
                    }
                } else {
                    setNotDataPullToRefresh(lists);
                    ToastUtils.showMessage(msg);
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // An exception code of 0 is shown as the network-unavailable message; any other
                // code shows the library's message text.
                if (error.getExceptionCode() == 0) {
                    ToastUtils.showMessage(R.string.network_unavailable);
                }else{
                    ToastUtils.showMessage(msg);
                }
                stopProgressDialog();
                setNotDataPullToRefresh(new ArrayList());
            }
        });
    }


    /**
     * Shared cleanup for a failed or empty load: ends the refresh animation and turns off pull-up
     * when the page yields nothing.
     */
    private void setNotDataPullToRefresh(List<Map<String, Object>> lists) {
        // After a pull-up the page step is undone, e.g. page 3 returning nothing sets currentPage
        // back to 2 and keeps the loaded rows. On page 1 the old rows are dropped instead.
        if (currentPage > 1) {
            currentPage--;
        } else if(mList!=null&&mList.size()>0){
            mList.clear();
        }
        mList.addAll(lists);
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
        // With an empty page lists.size() is 0, so this always switches to pull-down only on the
        // paths that reach it with no data.
        if (mList.size() % pageSize != 0
                || lists.size() == 0) {
            mPullToRefreshListView
                    .setMode(Mode.PULL_FROM_START);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        Intent intent=new Intent();
        if(mList!=null&&mList.size()>0){
            // The row position is shifted down by one before indexing mList, so position 1 opens
            // the first entry. The entry's "id" is passed on as cId.
            String cId=String.valueOf(mList.get(position-1).get("id"));
            intent.setClass(getActivity(), CampusListDetailActivity.class);
            intent.putExtra("title", "爱心捐助");
            intent.putExtra("reqCode", "");
            intent.putExtra("cId", cId);
            startActivity(intent);
        }
    }

}
