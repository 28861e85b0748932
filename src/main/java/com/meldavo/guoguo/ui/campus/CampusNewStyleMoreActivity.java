/*
 * Shows a paged, pull-to-refresh list of campus style entries, or institution entries when the
 * "rimSchool" extra is true, fetched 20 per page from a server. Each loaded page is sorted newest
 * first by deploy time and blanks repeated deploy times, so a time appears only on the first entry
 * of its run. mData, pageNum and totalpage are shared by the refresh callbacks, the local refresh
 * broadcast and the adapter. Tapping a row opens a text detail screen or first loads its picture
 * list, and the adapter calls back into doLike. onCreate must run initPass, initView and initData
 * in that order.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleListAdapter;
import com.meldavo.guoguo.model.PicList;
import com.meldavo.guoguo.model.ResultClassStyleList;
import com.meldavo.guoguo.model.ResultClassStyleListItem;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleDetailsActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusNewStyleMoreActivity extends GuoBaseFragmentActivity implements
        ClassStyleListAdapter.Invoke, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private TextView titleView;
    private ClassStyleListAdapter adapter;
    private PullToRefreshListView abPullToRefreshView;
    private Context mContext;
    private ListView listView;
    private int pageNum = 1;
    private String url;
    private String siteId;
    private String doLike_url;
    private String piclist_url;
    private String classRole;
    private int totalpage;
    private ArrayList<ResultClassStyleListItem> mData = new ArrayList<ResultClassStyleListItem>();
    private LinearLayout view_head;
    private ImageView img_add;
    private boolean rimSchool;
    private LinearLayout layout_body;
    private DeployComparator comparator;
    /**
     * On the local campus-refresh broadcast, restarts paging at page 1 with an empty list, the
     * same reset a pull-down does.
     */
    BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageNum = 1;
            if (mData != null) {
                mData.clear();
            }
            doRefreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilterRefresh = new IntentFilter();
        intentFilterRefresh.addAction(Constant.ACTION_CAMPUS_DATAREFRESH);
        // Registered before the views exist and removed in onDestroy, so the receiver lives
        // exactly as long as the activity.
        broadcastManager.registerReceiver(classRefreshReceiver, intentFilterRefresh);
        setContentView(R.layout.activity_class_new_style_t);
        mContext = CampusNewStyleMoreActivity.this;
        // initPass must come first because initView turns a missing classRole into "". initView
        // must precede initData, which sets titleView's text and whose first load uses the adapter
        // and the refresh view.
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only classRole is saved; siteId and rimSchool are read again from the launching intent
        // in initData after recreation.
        outState.putString("classRole", classRole);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(classRefreshReceiver);
        super.onDestroy();
    }

    /**
     * A saved state takes priority over the intent extras. If neither supplies classRole, it stays
     * null until initView replaces it with "".
     */
    private void initPass(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                classRole = savedInstanceState.getString("classRole");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        classRole = bundle.getString("classRole");
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void initView() {
        if (classRole == null) {
            classRole = "";
        }
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        layout_body = (LinearLayout) findViewById(R.id.layout_body);
        titleView.setText("校园风采");
        abPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
        abPullToRefreshView.setOnRefreshListener(this);
        // Both pull directions start enabled. After each load, onFinish drops pull-up once the
        // last page is reached.
        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = abPullToRefreshView.getRefreshableView();
        adapter = new ClassStyleListAdapter(CampusNewStyleMoreActivity.this, mData, "");
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one higher than the mData index, so row n maps to mData
                // entry n - 1.
                ResultClassStyleListItem item = mData.get(position - 1);
                // imgType 0 opens the text detail screen, with reqCode and title chosen by
                // rimSchool. Any other type fetches the entry's pictures first.
                if (item.getImgType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cId", String.valueOf(item.getId()));
                    if (rimSchool) {
                        bundle.putString("reqCode", "ViewOfSchoolTR");
                        bundle.putString("title", "机构风采");
                    } else {
                        bundle.putString("reqCode", "ViewOfSchool");
                        bundle.putString("title", "校园风采");
                    }
                    Intent intent = new Intent();
                    intent.setClass(CampusNewStyleMoreActivity.this, CampusListDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    getPicList(item);
                }
            }
        });

    }

    /**
     * Posts the entry id to the picture-list endpoint. On code "0000" with a non-empty list, each
     * picture becomes a map of summary and imgUrl. The list is then wrapped with the id and an
     * empty deployId, and that map is passed to ClassStyleDetailsActivity. An empty list shows the
     * server message, and other codes show nothing.
     */
    private void getPicList(final ResultClassStyleListItem item) {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("cId", item.getId());
        mAbHttpUtil.post(piclist_url, paramsStyle, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if ("0000".equals(code)) {
                        String result = json.getString("result");
                        ArrayList<PicList> picList = AbJsonUtil.fromJson(result,
                                new TypeToken<ArrayList<PicList>>() {
                                });
                        if (picList != null && picList.size() > 0) {
                            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            for (PicList pic : picList) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("summary", pic.getSummary());
                                map.put("imgUrl", pic.getImgUrl());
                                list.add(map);
                            }
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("id", String.valueOf(item.getId()));
                            data.put("deployId", "");
                            data.put("list", list);
                            Intent intent = new Intent(CampusNewStyleMoreActivity.this,
                                    ClassStyleDetailsActivity.class);
                            // The HashMap is passed as a Serializable extra, so its values,
                            // including the nested ArrayList of HashMaps, must themselves be
                            // serializable.
                            intent.putExtra("data", data);
                            intent.putExtra("classRole", classRole);
                            intent.putExtra("isCampus", true);
                            startActivity(intent);
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                startProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                // Skips dismissing the dialog when the response arrives while the activity is
                // closing.
                if (!isFinishing()) {
                    stopProgressDialog();
                }

            }
        });
    }


    @Override
    protected void initData() {
        // rimSchool selects the institution ("tr") endpoints for the list, like and picture
        // requests, and also the title. Otherwise the campus endpoints are used.
        siteId = getIntent().getStringExtra("siteId");
        rimSchool = getIntent().getBooleanExtra("rimSchool", false);
        if (rimSchool) {
            titleView.setText("机构风采");
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_school_viewofrimschoollist);
            doLike_url = getString(R.string.baseUrl) + getString(R.string.url_tr_mobilecms_enjoyContent);
            piclist_url = getString(R.string.baseUrl) + getString(R.string.url_tr_mobilecms_piclist);
        } else {
            url = getString(R.string.baseUrl) + getString(R.string.url_school_viewofschoollist);
            doLike_url = getString(R.string.baseUrl) + getString(R.string.url_mobilecms_enjoyContent);
            piclist_url = getString(R.string.baseUrl) + getString(R.string.url_mobilecms_piclist);
        }
        comparator = new DeployComparator();
        pageNum = 1;
        if (mData != null) {
            mData.clear();
        }
        doRefreshData();
    }

    /**
     * Requests page pageNum with a page size of 20 and a fixed "ver" parameter. A successful page
     * is appended to mData rather than replacing it, so callers clear mData and reset pageNum to 1
     * for a fresh load.
     */
    private void doRefreshData() {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("schId", siteId);
        paramsStyle.put("pageNum", pageNum);
        paramsStyle.put("pageSize", 20);
        paramsStyle.put("ver", "20160412");

        mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Undoes the increment made by onPullUpToRefresh, so the next pull-up asks for the
                // same page again. Page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResultClassStyleList result = AbJsonUtil.fromJson(content, ResultClassStyleList.class);
                String code = result.getCode();
                if ("0000".equals(code)) {
                    totalpage = result.getTotalpage();
                    ArrayList<ResultClassStyleListItem> list = result.getResult();
                    if (list != null && list.size() > 0) {
                        // Sorting is per page only. Entries are ordered across pages only if the
                        // server returns pages in descending deploy-time order.
                        Collections.sort(list, comparator);
                        ResultClassStyleListItem last = null;
                        int j = 0;
                        // Finds the entry currently heading the last group of times. It scans
                        // mData backwards to index 1 for the last non-blank deploy time and falls
                        // back to index 0. Example: existing times "A", "", "B", "" pick index 2
                        // ("B"), so a new first entry with time "B" is blanked.
                        if (mData.size() > 0) {
                            for (int i = mData.size() - 1; i > 0; i--) {
                                if (!mData.get(i).getDeployTime().equals("")) {
                                    last = mData.get(i);
                                    break;
                                }
                            }
                            if (last == null) {
                                last = mData.get(0);
                            }
                        } else {
                            // With nothing loaded yet, the page's first entry becomes the
                            // reference and keeps its time, so comparison starts at index 1.
                            last = list.get(0);
                            j = 1;
                        }
                        for (int i = j; i < list.size(); i++) {
                            ResultClassStyleListItem item = list.get(i);
                            // Runs of equal times keep only the first. Example: page times "C",
                            // "C", "D", "D" become "C", "", "D", "". last moves only to entries
                            // that keep their time.
                            if (last.getDeployTime().equals(item.getDeployTime())) {
                                item.setDeployTime("");
                            } else {
                                last = list.get(i);
                            }
                        }
                        mData.addAll(list);
                    }
                } else {
                    // A non-"0000" code also rolls back the page number and shows the server
                    // message.
                    if (pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                    String msg = result.getMsg();
                    ToastUtils.showMessage(msg);
                }
            }

            @Override
            public void onStart() {
                startProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    stopProgressDialog();
                    // UI updates are made here rather than in onSuccess, so the spinner stops and
                    // the list redraws on both success and failure.
                    abPullToRefreshView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // Example: with totalpage 3, loading page 3 switches to pull-down only. On any
                    // other page both directions stay enabled.
                    if (totalpage == pageNum) {
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        });
    }

    private static final int REQUESTCODE_TAKEPHOTO = 0;// 拍照
    private static final int REQUESTCODE_PICK = 1;// 相册选图

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The emptied list is redrawn at once so old rows disappear before the reload arrives.
        pageNum = 1;
        if (mData != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        doRefreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page only while pages remain. Otherwise the pull indicator is closed
        // and a "no more" message is shown.
        if (totalpage > pageNum) {
            pageNum = pageNum + 1;
            doRefreshData();
        } else {
            abPullToRefreshView.onRefreshComplete();
            ToastUtils.showMessage("没有更多了");
        }
    }

    @Override
    public void doLike(final ResultClassStyleListItem itemData) {
        if (user == null) {
            ToastUtils.showMessage("请先登录");
            return;
        }
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("userId", user.getUserId());
        paramsStyle.put("cId", itemData.getId());
        paramsStyle.put("flag", 1);
        mAbHttpUtil.post(doLike_url, paramsStyle, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtils.showMessage(msg);
                    itemData.setIsEnjoyed(true);
                    if (code.equals("0000")) {
                        itemData.setEnjoyCount(itemData.getEnjoyCount() + 1);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                startProgressDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    Uri photoUri;
    String imageName;

    /**
     * Raw Comparator that casts both arguments to list items and negates String.compareTo on
     * deploy time, giving descending lexicographic order.
     */
    class DeployComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ResultClassStyleListItem s1 = (ResultClassStyleListItem) o1;
            ResultClassStyleListItem s2 = (ResultClassStyleListItem) o2;
            return s1.getDeployTime().compareTo(s2.getDeployTime()) * -1;
        }
    }
}
