/*
 * Lets the user pick a school from a paged, searchable list that is fetched by POST from the
 * server, with an optional list of recent schools shown above it. onCreate reads the intent and
 * preferences, builds the views, wires the listeners, then asks for page 1. Pull-down, pull-up and
 * the search button all change the shared paging fields (mList, currentPage, searchName) and then
 * call getSchoolList. Its callback appends each page to mList and decides whether pull-up stays
 * on. A tap on either list posts the chosen SchoolModel on the default EventBus and closes the
 * screen.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.SchoolListAdapter;
import com.meldavo.guoguo.model.SchoolModel;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学校列表
 *
 */
public class SchoolListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 返回
     */
    private LinearLayout backLayout;
    /**
     * 搜索学校名称输入框
     */
    private EditText schoolNameEdt;
    /**
     * 清除
     */
    private ImageButton clearBtn;
    /**
     * 搜索
     */
    private Button searchBtn;
    /**
     * 最近常用
     */
    private LinearLayout myLayout;
    /**
     * 我的学校 最近常用
     */
    private ListView myListView;
    /**
     * 学校列表
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * 下拉列表
     */
    private ListView actualListView;

    /**
     * Wraps mList, so changes to mList show after notifyDataSetChanged; pull-down replaces it with
     * a new adapter over the same list.
     */
    private SchoolListAdapter schoolListAdapter;
    /**
     * 学校列表
     */
    private ArrayList<SchoolModel> mList = new ArrayList<SchoolModel>();
    /**
     * 最近常用 学校列表
     */
    private ArrayList<SchoolModel> schoolModels = new ArrayList<SchoolModel>();

    protected CustomProgressDialog progressDialog = null;

    /**
     * Sent with every request, including later pages, so paging stays within the last search;
     * empty until the search button is pressed.
     */
    private String searchName = "";

    /**
     * One-based page number sent as pageNum; reset to 1 by pull-down and by search, raised by
     * pull-up.
     */
    private int currentPage = 1;

    /**
     * Page size sent to the server and also used to place the list and to guess whether more pages
     * exist.
     */
    private int pageSize = 15;

    /**
     * Sent as regionId with every request.
     */
    private String regionId;

    /**
     * Null hides the recent-schools area in both initView and setUpView.
     */
    private String userId;

    private TextView tv_mySchool;
    /**
     * When true, getSchoolList uses the regional endpoint and retitles the recent area.
     */
    private boolean rimSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        // Both extras are read before initView and setUpView, because those use userId to hide the
        // recent area.
        userId = getIntent().getStringExtra("userId");
        rimSchool = getIntent().getBooleanExtra("rimSchool",false);
        // A missing preference falls back to a fixed region code so the request always carries
        // one.
        regionId = PreferencesUtils.getString(this,"regionId");
        if(regionId==null){
            regionId = "370100";//默认为山东省（济南市）
        }
        // May be null when the extra is absent; getSchoolList only sets the recent adapter when
        // this list is non-null and not empty.
        schoolModels = (ArrayList<SchoolModel>) getIntent().getSerializableExtra("schoolModels");
        initView();
        setUpView();
        getSchoolList();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.school_list_back_layout);
        schoolNameEdt = (EditText) findViewById(R.id.school_list_schoolname_edt);
        clearBtn = (ImageButton) findViewById(R.id.school_list_search_clear_btn);
        searchBtn = (Button) findViewById(R.id.school_list_seacher_btn);
        myLayout = (LinearLayout) findViewById(R.id.school_list_my_layout);
        myListView = (ListView) findViewById(R.id.school_list_view);
        tv_mySchool = (TextView) findViewById(R.id.tv_mySchool);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.school_list_pull_refresh_list);
        if(userId==null){//未登录时，默认不显示最近常用
            myLayout.setVisibility( View.GONE);
        }
    }

    private void setUpView() {
        backLayout.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        schoolNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the box holds text; INVISIBLE keeps its space
                // in the layout.
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes schoolModels directly, because the recent list has no
                // header row.
                SchoolModel schoolModel = schoolModels.get(position);
                EventBus.getDefault().post(schoolModel);
                finish();
            }
        });

        if(userId==null){//未登录时，默认不显示最近常用
            myLayout.setVisibility( View.GONE);
        }

        // BOTH allows pull-down refresh and pull-up loading; the response handler narrows it once
        // no more pages are expected.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        schoolListAdapter = new SchoolListAdapter(getApplicationContext(), mList);
        actualListView.setAdapter(schoolListAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down starts over: the list is emptied and the page reset, so the reply
                // refills the list from page 1.
                mList.clear();
                currentPage = 1;
                schoolListAdapter = new SchoolListAdapter(getApplicationContext(), mList);
                actualListView.setAdapter(schoolListAdapter);
                // 下拉刷新操作
                getSchoolList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The page number is raised before the request, so the reply is appended after the
                // rows already in mList.
                currentPage++;

                // 上拉加载更多
                getSchoolList();
            }
        });

    }

    /**
     * 获取学校列表
     */
    public void getSchoolList() {
        // The dialog is closed in both onSuccess and onFailure.
        startProgressDialog("正在加载");
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onLoading(long total, long current, boolean isUploading) {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                // String.valueOf turns a missing key into the text "null", so a reply without a
                // code falls through to the error branch.
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                ArrayList<SchoolModel> arrayLists = new ArrayList<SchoolModel>();
                List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
                // Only code "0000" counts as success; any other code shows the server's msg as a
                // toast.
                if (code.equals("0000")) {
                     schools = JSONUtil.getlistForJson(String.valueOf(userMap.get("result")));
                    if ((schools != null) && (schools.size() > 0)) {
                        for (int i=0;i<schools.size();i++) {
                            SchoolModel schoolModel = new SchoolModel();
                            Map<String, Object> schoolMap = schools.get(i);
                            schoolModel.setId(String.valueOf(schoolMap.get("id")));
                            schoolModel.setName(String.valueOf(schoolMap.get("name")));
                            arrayLists.add(schoolModel);
                        }
                        // New rows are appended to the rows already loaded, never put in their
                        // place.
                        mList.addAll(arrayLists);
                        // Scrolls to the first row of the page just loaded, e.g. page 2 with size
                        // 15 selects row 15.
                        actualListView.setSelection((currentPage - 1) * pageSize);
                        schoolListAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();

                        // A full page suggests more may follow: 15 rows after page 1 keeps BOTH,
                        // but 22 rows after page 2 (7 new) leaves only pull-down. If the last page
                        // is exactly full, the next pull-up gets an empty result and takes the
                        // else branch below.
                        if ((mList.size() % pageSize) == 0 && (arrayLists.size() != 0)) {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // An empty or missing result ends the spinner and turns off pull-up, while
                        // rows already loaded stay.
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else {
                    ToastUtils.showMessage(msg);
                    mPullToRefreshListView.onRefreshComplete();
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Exception code 0 is shown as the network-unavailable message; any other code as
                // the no-data message.
                if (error.getExceptionCode() == 0){
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                stopProgressDialog();
                // The pull animation is ended on failure too, and pull-up is turned off until a
                // later success turns it back on.
                mPullToRefreshListView.onRefreshComplete();
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        };

        //获取最近浏览

        if(schoolModels!=null&&schoolModels.size()>0){
            // The recent list is given a new adapter on every call, over the same schoolModels
            // list.
            myListView.setAdapter(new SchoolListAdapter(
                    getApplicationContext(), schoolModels));
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNum", "" + currentPage);
        params.addBodyParameter("searchName", searchName);
        params.addBodyParameter("regionId", regionId);
        // The default endpoint searches by name; the rimSchool flag switches to the regional
        // endpoint with the same parameters.
        String url = Constant.API_URL + "/rest/mobileuser/schlistbyname";
        if(rimSchool){
            url = Constant.API_URL + "/rest/mobilecms/org/regionSchool";
            tv_mySchool.setText("我的培训机构");
        }
        // The request runs through the application's shared HttpUtils; the callback then updates
        // mList and the views.
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_list_back_layout:
                this.finish();
                break;
            case R.id.school_list_search_clear_btn:
                // Clearing the box does not reset searchName, so later pages still use the last
                // search until search is pressed again.
                schoolNameEdt.getText().clear();
                break;
            case R.id.school_list_seacher_btn:
                // Stores the trimmed text that later page requests send, then starts over from
                // page 1.
                searchName = schoolNameEdt.getText().toString().trim();
                // The old rows are removed and the view updated before the request, so results
                // from the previous search are not mixed in.
                if((mList != null) && (mList.size() > 0)){
                    mList.clear();
                    schoolListAdapter.notifyDataSetChanged();
                }
                currentPage = 1;
                getSchoolList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        Intent mIntent = new Intent();
        // Subtracts one because the pull-to-refresh list's positions start one row before the
        // first school in mList.
        SchoolModel schoolModel = mList.get(index - 1);
        EventBus.getDefault().post(schoolModel);
        finish();
    }

}
