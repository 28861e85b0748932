/*
 * Shows the calligraphy course catalogue for one grade and level as two lists, hard-pen and
 * soft-pen, switched by a radio group inside a pull-to-refresh scroll view. initData has to run
 * after initView and setUpView, because its first call stores grade and level, registers a local
 * broadcast receiver for pay-state changes and starts getAllCalligraphyCourse, whose callback
 * writes to the views and adapters. That request refills dataList_yb and dataList_mb, which the
 * two adapters share, and hands each adapter its row-expansion array and the pay state. The
 * item-click handlers and the tab switch keep one selected row per list by flipping flags in those
 * arrays.
 */
package com.meldavo.guoguo.fragment.happywrite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGAppManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CalligraphyClassAdapter_mb;
import com.meldavo.guoguo.adapter.CalligraphyClassAdapter_yb;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.CalligraphyClassInfo;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书法课堂
 * <p/>
 * 一个fragment，包含两个listView，一个是硬笔一个是软笔；
 */
public class CalligraphyClassFragment extends BaseFragment implements CalligraphyClassAdapter_yb.payListener, CalligraphyClassAdapter_mb.payListener {

    private Activity mActivity;
    private View view;
    //硬笔列表
    private CalligraphyClassAdapter_yb calligraphyClassAdapter_yb;
    //软笔列表
    private CalligraphyClassAdapter_mb calligraphyClassAdapter_mb;
    private MyListView mlistView_yb;
    private MyListView mlistView_mb;
    /**
     * Backing lists handed to the adapters in setUpView; getAllCalligraphyCourse clears and
     * refills them in place, so the adapters keep seeing the same list objects.
     */
    private List<CalligraphyClassInfo.CalligraphyybBean> dataList_yb = new ArrayList<>();
    private List<CalligraphyClassInfo.CalligraphymbBean> dataList_mb = new ArrayList<>();
    private RadioGroup radioGroup;
    private PullToRefreshScrollView refreshScrollView;
    private ScrollView scrollView1;
    private RadioButton radioButton1, radioButton2;
    /**
     * Visible tab: 0 for hard-pen, 1 for soft-pen. It starts at 0, so checking the hard-pen button
     * does nothing until the user has switched away and back.
     */
    private int current;
    private boolean isFirstLoading = true;
    private int i = 1;
    private LocalBroadcastManager broadcastManager;
    private String grade;
    private String level;
    private TextView tv_expaction;
    /**
     * Row-expansion flags kept across reloads and given to the adapters' listState after each
     * load; listState1 is for the hard-pen list, listState2 for the soft-pen list.
     */
    private boolean[] listState1;
    private boolean[] listState2;

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused on later onCreateView calls, so initView's
        // lookups always run against this same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hw_calligraphy_class, null);
        }
        //缓存的rootView需要判断是否已经被加在到viewpager中，如果有就需要先移除，再添加，否则rootview.getParentView为null，添加是不成功；
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void initView() {
        tv_expaction = (TextView) view.findViewById(R.id.tv_expaction);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_calligraphy_class);
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.klxz_calligraphy_refreshScrollview);
        // Inner ScrollView, used by the tab switch to jump back to the top.
        scrollView1 = refreshScrollView.getRefreshableView();
        //设置下拉刷新
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refetches only while the hard-pen list is still empty. Once data is
                // loaded, the pull just ends the refresh animation, and later reloads come from
                // the pay-state broadcast.
                if (dataList_yb.size() == 0) {
                    getAllCalligraphyCourse();
                } else {
                    refreshScrollView.onRefreshComplete();
                }


            }

        });
        radioButton1 = (RadioButton) view.findViewById(R.id.hand_pen_class);
        radioButton2 = (RadioButton) view.findViewById(R.id.soft_pen_class);
        mlistView_yb = (MyListView) view.findViewById(R.id.listView_clligraphyClass_yb);
        mlistView_mb = (MyListView) view.findViewById(R.id.listView_clligraphyClass_mb);
    }

    @Override
    protected void setUpView() {
        Log.e("CallClassFragment", "setUpView:同步课堂");
        // This runs before initListener attaches the change listener, and current is already 0, so
        // no tab-switch logic runs here.
        radioButton1.setChecked(true);
        //硬笔
        calligraphyClassAdapter_yb = new CalligraphyClassAdapter_yb(mActivity, dataList_yb, R.layout.fragment_hw_calligraphy_class_item, this);
        mlistView_yb.setAdapter(calligraphyClassAdapter_yb);
        //软笔
        calligraphyClassAdapter_mb = new CalligraphyClassAdapter_mb(mActivity, dataList_mb, R.layout.fragment_hw_calligraphy_class_item, this);
        mlistView_mb.setAdapter(calligraphyClassAdapter_mb);


        initListener();


    }

    private void initListener() {

        mlistView_yb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a different row flips both the previously selected row and the tapped
                // row, so the old row closes as the new one opens. For example, with row 2
                // selected, a tap on row 4 flips listState[2] and listState[4] and sets
                // selectedPosition_yb to 4. Tapping the selected row again changes nothing.
                if (selectedPosition_yb != position) {
                    if (selectedPosition_yb != -1) {
                        calligraphyClassAdapter_yb.listState[selectedPosition_yb] = !calligraphyClassAdapter_yb.listState[selectedPosition_yb];
                        calligraphyClassAdapter_yb.listState[position] = !calligraphyClassAdapter_yb.listState[position];
                    } else {
                        calligraphyClassAdapter_yb.listState[position] = !calligraphyClassAdapter_yb.listState[position];
                    }
                    selectedPosition_yb = position;
                    calligraphyClassAdapter_yb.notifyDataSetChanged();
                }


            }
        });


        mlistView_mb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same single-selection toggling as the hard-pen list, but using
                // selectedPosition_mb and the soft-pen adapter's listState.
                if (selectedPosition_mb != position) {
                    if (selectedPosition_mb != -1) {
                        calligraphyClassAdapter_mb.listState[selectedPosition_mb] = !calligraphyClassAdapter_mb.listState[selectedPosition_mb];
                        calligraphyClassAdapter_mb.listState[position] = !calligraphyClassAdapter_mb.listState[position];
                    } else {
                        calligraphyClassAdapter_mb.listState[position] = !calligraphyClassAdapter_mb.listState[position];
                    }
                    selectedPosition_mb = position;
                    calligraphyClassAdapter_mb.notifyDataSetChanged();
                }

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.hand_pen_class:
                        // Runs only on a real switch from the soft-pen tab. It collapses the row
                        // left selected, scrolls to the top and clears the selection, so the next
                        // tap starts fresh.
                        if (current != 0) {
                            current = 0;
                            mlistView_yb.setVisibility(View.VISIBLE);
                            mlistView_mb.setVisibility(View.GONE);

                            if (selectedPosition_yb != -1)
                                calligraphyClassAdapter_yb.listState[selectedPosition_yb] = false;

                            //切换到硬笔，显示第一个元素
                            scrollView1.scrollTo(0, 0);
                            calligraphyClassAdapter_yb.notifyDataSetChanged();
                            selectedPosition_yb = -1;

                        }
                        break;
                    case R.id.soft_pen_class:
                        if (current != 1) {
                            current = 1;

                            mlistView_yb.setVisibility(View.GONE);
                            mlistView_mb.setVisibility(View.VISIBLE);
                            if (selectedPosition_mb != -1)
                                calligraphyClassAdapter_mb.listState[selectedPosition_mb] = false;
                            // Same collapse and reset as the hard-pen branch, but the soft-pen
                            // branch refreshes through notifyDataSetInvalidated.
                            calligraphyClassAdapter_mb.notifyDataSetInvalidated();
                            selectedPosition_mb = -1;


                        }
                        // Unlike the hard-pen case, this scroll to the top runs even when the
                        // soft-pen tab was already current.
                        scrollView1.scrollTo(0, 0);


                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Index of the selected row in each list, -1 when none. The click handlers read these values
     * and the tab switch resets them.
     */
    private int selectedPosition_yb = -1;
    private int selectedPosition_mb = -1;

    //根据传过来的年级加载相关年级课程数据；
    public void initData(String grade, String level) {

        // Only the first call has any effect. Later calls with another grade or level are ignored,
        // and the receiver is registered just once.
        if (isFirstLoading) {
            isFirstLoading = false;
            //注册广播；
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constant.ACTION_UPDATE_ORDER_PAY_STATE);
            // Any ACTION_UPDATE_ORDER_PAY_STATE broadcast on the local manager triggers a full
            // reload, which is how both lists pick up a new pay state.
            broadcastManager.registerReceiver(payStateReceiver1, intentFilter);
            this.grade = grade;
            this.level = level;
            getAllCalligraphyCourse();
        }
    }

    public BroadcastReceiver payStateReceiver1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ClassFragment", "onReceive:书法课堂广播广播刷新");
            getAllCalligraphyCourse();
        }
    };


    /**
     * Posts userId, grade, level and newest=0 to the calligraphy endpoint. A response with code
     * "200" replaces both lists; any other code shows the server's msg and leaves the lists as
     * they were.
     */
    private void getAllCalligraphyCourse() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", GGAppManager.user.getUserId());
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", level);
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_Calligraphy);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the pull animation first, whichever way the response is handled below.
                refreshScrollView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String text = json.get("info").toString();
                            //得到书法信息
                            CalligraphyClassInfo calligraphyClassInfo = new Gson().fromJson(text, CalligraphyClassInfo.class);
                            String paystate = calligraphyClassInfo.getPaystate();

                            //得到硬笔相关数据；

                            dataList_yb.clear();
                            // ArrayList.addAll throws on a null collection, so the response must
                            // carry a hard-pen array, even an empty one.
                            dataList_yb.addAll(calligraphyClassInfo.getCalligraphyyb());

                            //初始化listState
                            if (listState1 == null) {
                                // First load: one flag per hard-pen row, all collapsed.
                                listState1 = new boolean[dataList_yb.size()];
                                for (int i = 0; i < listState1.length; i++) {
                                    listState1[i] = false;
                                }
                            } else if (listState1.length < dataList_yb.size()) {
                                // Grows the array when the list got longer, keeping the existing
                                // flags and padding new rows with false. For example, 3 flags and
                                // 5 rows give [a, b, c, false, false]. An array longer than the
                                // list is kept as is.
                                listState1 = Arrays.copyOf(listState1, dataList_yb.size());
                            }
                            // The adapter reads this array and paystate when it draws rows, so
                            // both are set before notifyDataSetChanged.
                            calligraphyClassAdapter_yb.listState = listState1;
                            calligraphyClassAdapter_yb.paystate = paystate;
                            calligraphyClassAdapter_yb.notifyDataSetChanged();

                            //得到软笔相关数据
                            dataList_mb.clear();
                            dataList_mb.addAll(calligraphyClassInfo.getCalligraphymb());
                            //初始化listState
                            if (listState2 == null) {
                                // Same sizing rule as the hard-pen flags: allocate on the first
                                // load, grow when the list got longer.
                                listState2 = new boolean[dataList_mb.size()];
                                for (int i = 0; i < listState2.length; i++) {
                                    listState2[i] = false;
                                }
                            } else if (listState2.length < dataList_mb.size()) {
                                listState2 = Arrays.copyOf(listState2, dataList_mb.size());
                            }
                            calligraphyClassAdapter_mb.listState = listState2;

                            calligraphyClassAdapter_mb.paystate = paystate;
                            calligraphyClassAdapter_mb.notifyDataSetChanged();
                            //没有软笔课程时隐藏RadioGroup
                            if (dataList_mb.size() == 0) {
                                // With no soft-pen courses there is nothing to switch to, so the
                                // tab bar is hidden.
                                radioGroup.setVisibility(View.GONE);

                            }
                            // The empty-state text is shown only when there are no hard-pen
                            // courses.
                            tv_expaction.setVisibility(dataList_yb.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                        // Reached on both the "200" path and the error-code path; the
                        // JSONException path closes the dialog on its own.
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                    ToastUtils.showMessage("数据加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the lists keep their previous contents.
                refreshScrollView.onRefreshComplete();
                error.printStackTrace();
                stopProgressDialog();
                ToastUtils.showMessage("数据加载失败");
            }
        });
    }

    @Override
    public void topay() {
        // Called back by either adapter; opens the pay dialog for this fragment's grade and level.
        showToPayDialog(grade, level);
    }

    @Override
    public void onDestroy() {
        // broadcastManager is set only in initData, so this check skips unregistering when no
        // receiver was ever registered.
        if (broadcastManager != null) {
            //解绑广播接收者
            broadcastManager.unregisterReceiver(payStateReceiver1);
        }
        super.onDestroy();
    }


}
