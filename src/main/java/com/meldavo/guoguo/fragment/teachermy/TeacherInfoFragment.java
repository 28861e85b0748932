/*
 * Teacher-mode home screen. It loads the teacher's class list, three pending-application counts
 * and the point total through HTTP posts, and shows them. It also lets the teacher swipe to remove
 * a class, open detail activities, or switch back to the profile fragment. Requests use the
 * inherited user and mAbHttpUtil. initView must build the views, badges, list and adapter before
 * initData, which picks role-specific URLs and fires the requests whose callbacks fill them. Local
 * broadcasts registered in onActivityCreated trigger partial refreshes, and onDestroy unregisters
 * them.
 */
package com.meldavo.guoguo.fragment.teachermy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jauker.widget.BadgeView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.TeacherClassAdapter;
import com.meldavo.guoguo.fragment.ProfileFragment;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.teachermy.HelpCheckListActivity;
import com.meldavo.guoguo.ui.teachermy.ParentCheckListActivity;
import com.meldavo.guoguo.ui.teachermy.ScoreListActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherAddClassActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherCheckListActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherClassCreateActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherClassManageActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherMyInfoActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoFragment extends GuoBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Host activity captured in onAttach. It is used only to size images for the image loader.
     */
    private Activity mActivity;

    private View masterView;
    /**
     * Exactly one of haveClassView and noneClassView is made visible after a successful class-list
     * load, depending on whether the list came back empty.
     */
    private View haveClassView;
    private View noneClassView;
    private TextView titleView;
    private View view;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView nameView;
    private RelativeLayout relativeLayout;
    private ImageView photoView;
    private LinearLayout myScoreView;
    ProfileFragment fragment;
    private TextView pointView;
    private ImageView btnSwitch;
    /**
     * 班级列表
     */
    private List<Map<String, Object>> teacherClassList;
    private MyListView listView;
    private TeacherClassAdapter teacherClassAdapter;
    /**
     * 查询点数
     */
    private String urlPoint;
    /**
     * Set in initData and used only by doGetUserInfo.
     */
    private String urlGetUser;

    /**
     * Class-list endpoint. initData picks it by role code, together with urlCount and exitUrl.
     */
    private String urlTeacherMode;

    private String url;
    private String urlCount;
    /**
     * Reused by every click handler. Each handler assigns a fresh Intent before filling it.
     */
    Intent intent;

    private Button btnClassAdd;
    private Button btnClassCreate;

    /**
     * Endpoint doExit posts to when a class row is swiped away. It is chosen by role in initData.
     */
    private String exitUrl;

    private RadioButton btnParent;
    private RadioButton btnTeacher;
    private RadioButton btnHelp;
    /**
     * View id of the last tapped application button. changeRadioState highlights only the button
     * whose id matches. It starts at 0, so no button is highlighted until one is tapped.
     */
    private int checkedId;
    /**
     * Request code for TeacherMyInfoActivity. Because it is started through the host activity, the
     * result reaches the activity's onActivityResult, not this fragment's.
     */
    public static final int UPDATE_PHOTO = 250;
    /**
     * The three badges are created in initView. Each is attached to its button only when its first
     * successful count arrives in doGetCount.
     */
    BadgeView badgeParent;
    BadgeView badgeTeacher;
    BadgeView badgeHelp;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    /**
     * Hides the fragment recorded in the static Constant.currFragment and then adds the target (if
     * not yet added) or shows it in main_tab_content. The early return keeps a fragment from
     * hiding and re-showing itself. commitAllowingStateLoss lets the switch run even after the
     * activity's state has been saved.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (Constant.currFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 如果没被加载,则先加载进来
            transaction.hide(Constant.currFragment).add(R.id.main_tab_content, fragment).commitAllowingStateLoss();
        } else {
            transaction.hide(Constant.currFragment).show(fragment).commitAllowingStateLoss();
        }
        // Records the target so the next switch, from any screen, hides the right fragment.
        Constant.currFragment = fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are reloaded every time the screen resumes, for example after returning from
        // ScoreListActivity. urlPoint is already set because initData runs in onCreateView, which
        // comes before onResume.
        doGetPoint();
        // The view's tag holds the last URL loaded into photoView, so a reload happens only when a
        // photo is set and its URL changed. Example: photo "a.jpg" gives IMAGE_URL2 + "a.jpg"; if
        // the tag already equals that string, nothing is reloaded.
        if(user.getPhoto() != null && !"".equals(user.getPhoto()) && (photoView.getTag() == null || !photoView.getTag().equals(Constant.IMAGE_URL2+user.getPhoto())))
        {
            ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2+user.getPhoto(), photoView, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, photoView));
            photoView.setTag(Constant.IMAGE_URL2+user.getPhoto());
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All four receivers are registered here and unregistered together in onDestroy.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_PHOTO);
        localBroadcastManager.registerReceiver(photoReceiver, intentFilter);

        IntentFilter intentFilterNum =new IntentFilter();
        intentFilterNum.addAction(Constant.ACTION_UPDATE_TEACHER_NUM);
        intentFilterNum.addAction(Constant.ACTION_UPDATE_PARENT_NUM);
        intentFilterNum.addAction(Constant.ACTION_UPDATE_HELP_NUM);
        // One receiver handles all three count actions and dispatches on the action string.
        localBroadcastManager.registerReceiver(NumReceiver, intentFilterNum);

        IntentFilter intentFilterClass =new IntentFilter();
        intentFilterClass.addAction(Constant.ACTION_UPDATE_CLASS);
        localBroadcastManager.registerReceiver(updateClassReceiver, intentFilterClass);

        IntentFilter intentFilterMoveReciver =new IntentFilter();
        intentFilterMoveReciver.addAction(Constant.ACTION_MOVEALL_MYRECIVER);
        localBroadcastManager.registerReceiver(unRegistReceiver, intentFilterMoveReciver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_info, container, false);
        // Marks this fragment as the current one, so addOrShowFragment knows what to hide on the
        // first switch.
        Constant.currFragment = this;
        // initView must run first: initData's callbacks write into teacherClassList, the badges
        // and pointView, which initView creates.
        initView();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show transactions don't call onResume, so the photo check is repeated when
        // addOrShowFragment shows this fragment again.
        if(!hidden)
        {
            if(user.getPhoto() != null && !"".equals(user.getPhoto()) && (photoView.getTag() == null || !photoView.getTag().equals(Constant.IMAGE_URL2+user.getPhoto())))
            {
                ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2+user.getPhoto(), photoView, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, photoView));
                photoView.setTag(Constant.IMAGE_URL2+user.getPhoto());
            }
        }
    }

    private void initData()
    {
        // Records teacher mode in preferences. The switch button overwrites this value with
        // "parent".
        PreferencesUtils.putString(getActivity(),"teacher_mode","teacher");
        urlPoint = getString(R.string.baseUrl) + getString(R.string.url_point_data);
        urlGetUser = getString(R.string.baseUrl) + getString(R.string.url_get_userInfo);
        // Role "trteacher" selects its own set of count, class-list and exit endpoints; every
        // other role uses the default set.
        if(user.getRoleCode().equals("trteacher")){
            urlCount = getString(R.string.baseUrl) + getString(R.string.url_tr_apply_count);
            urlTeacherMode = getString(R.string.baseUrl) + getString(R.string.url_tr_teachermode_myclass);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_tr_exit_class);
        }else{
            urlCount = getString(R.string.baseUrl) + getString(R.string.url_apply_count);
            urlTeacherMode = getString(R.string.baseUrl) + getString(R.string.url_teachermode_myclass);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_exit_class);
        }
        // This dialog is closed by doRefreshData's onFinish or onFailure.
        startProgressDialog("正在加载");
        doRefreshData();
        //查询申请数量
        doGetCount("parent");
        // Each count type fills only its own badge, so these three requests don't depend on each
        // other's results.
        doGetCount("teacher");
        doGetCount("help");
        //查询积分
        doGetPoint();
    }

    /**
     * 获取积分
     */
    private void doGetPoint(){
        // Posts userId. On code "0000" it writes the points string into pointView; on any other
        // code it toasts the server message. Network failures are ignored, and a parse error is
        // only printed.
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        mAbHttpUtil.post(urlPoint,abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        String points = jsonObject.getString("points");
                        pointView.setText(points);
                    }else
                        ToastUtils.showMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * type is "parent", "teacher" or "help". It is final so the callback can pick the matching
     * badge.
     */
    private void doGetCount(final String type){
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId",user.getUserId());
        abRequestParams.put("type",type);
        mAbHttpUtil.post(urlCount,abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String count = jsonObject.getString("count");
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        if ("parent".equals(type)){
                            // A null or empty count is shown as 0. Otherwise the string is parsed,
                            // so "3" puts 3 on the badge.
                            if (count == null || "".equals(count))
                                count = "0";
                            badgeParent.setTargetView(btnParent);
                            badgeParent.setBadgeCount(Integer.parseInt(count));
                            badgeParent.setBackgroundResource(R.mipmap.message_n);
                        }
                        if ("teacher".equals(type)){
                            if (count == null || "".equals(count))
                                count = "0";
                            badgeTeacher.setTargetView(btnTeacher);
                            badgeTeacher.setBadgeCount(Integer.parseInt(count));
                            badgeTeacher.setBackgroundResource(R.mipmap.message_n);
                        }
                        if ("help".equals(type)){
                            if (count == null || "".equals(count))
                                count = "0";
                            badgeHelp.setTargetView(btnHelp);
                            badgeHelp.setBadgeCount(Integer.parseInt(count));
                            badgeHelp.setBackgroundResource(R.mipmap.message_n);
                        }
                    }else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
            }
        });
    }
    /**
     * Reloads the class list from urlTeacherMode for the user. Both onFinish and onFailure end the
     * pull-to-refresh animation and close the progress dialog, so every entry point (initData, a
     * pull, doExit, updateClassReceiver) ends with both cleared.
     */
    private void doRefreshData(){
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId",user.getUserId());
        mAbHttpUtil.post(urlTeacherMode,abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // The response must carry code, msg, isHeadTeacher and result. A missing key
                    // throws JSONException, and the whole response is dropped in the catch.
                    Boolean isHead = Boolean.valueOf(jsonObject.getBoolean("isHeadTeacher"));
                    String result = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        // Clearing and refilling the same list object the adapter holds is what
                        // makes notifyDataSetChanged enough; replacing the list would leave the
                        // adapter showing stale rows.
                        teacherClassList.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        teacherClassList.addAll(listMap);
                        if (teacherClassList != null && teacherClassList.size() > 0){
                            teacherClassAdapter.notifyDataSetChanged();
                            haveClassView.setVisibility(View.VISIBLE);
                            noneClassView.setVisibility(View.GONE);
                        }else {
                            haveClassView.setVisibility(View.GONE);
                            noneClassView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                pullToRefreshScrollView.onRefreshComplete();
                stopProgressDialog();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
                pullToRefreshScrollView.onRefreshComplete();
                stopProgressDialog();
            }
        });
    }

    @Override
    protected void initView() {
        pointView = (TextView) view.findViewById(R.id.point);
        myScoreView = (LinearLayout) view.findViewById(R.id.my_score);
        myScoreView.setOnClickListener(this);

        btnSwitch= (ImageView)view.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(this);
        badgeParent = new BadgeView(getActivity());
        badgeTeacher = new BadgeView(getActivity());
        badgeHelp = new BadgeView(getActivity());

        photoView = (ImageView)view.findViewById(R.id.user_photo);
        btnClassAdd = (Button) view.findViewById(R.id.btn_class_add);
        btnClassAdd.setOnClickListener(this);
        btnClassCreate = (Button) view.findViewById(R.id.btn_class_create);
        btnClassCreate.setOnClickListener(this);
        btnParent = (RadioButton) view.findViewById(R.id.btn_parent);
        btnTeacher = (RadioButton) view.findViewById(R.id.btn_teacher);
        btnHelp = (RadioButton) view.findViewById(R.id.btn_help);
        btnParent.setOnClickListener(this);
        btnTeacher.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.ll_name);
        relativeLayout.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.teacher_name);
        nameView.setText(user.getNickname());
        listView = (MyListView) view.findViewById(R.id.list_view);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows whose adapter view type is 2 or 3 get a swipe menu, and both get the
                // same single delete item. Other rows can't be swiped.
                if (menu.getViewType()==2) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x7F,
                            0x00)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    //set item title
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitle("删除");
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
                if (menu.getViewType()==3) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x7F,
                            0x00)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    //set item title
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitle("删除");
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete item. position indexes
                // teacherClassList directly because the adapter is backed by that list.
                switch (index) {
                    case 0:
                        //删班
                        Map<String, Object> map = teacherClassList.get(position);

                        doExit(map);
                        break;
                }
            }
        });

        // The list is created once here and never replaced; doRefreshData refills it in place.
        teacherClassList = new ArrayList<Map<String, Object>>();
        teacherClassAdapter = new TeacherClassAdapter(getActivity(), teacherClassList);
        listView.setAdapter(teacherClassAdapter);

        titleView = (TextView) view.findViewById(R.id.include_title_head_title);
        titleView.setText("教师模式");
        titleView.setTextColor(Color.WHITE);

        masterView = view.findViewById(R.id.teacher_master);
        haveClassView = view.findViewById(R.id.teacher_haveclass);
        noneClassView = view.findViewById(R.id.teacher_noclass);
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        initPullToRefreshListView(pullToRefreshScrollView);
        listView.setOnItemClickListener(this);
        // First photo load. The tag check is shared with onResume and onHiddenChanged, so the same
        // URL is not fetched again.
        if(user.getPhoto() != null && !"".equals(user.getPhoto()) && (photoView.getTag() == null || !photoView.getTag().equals(Constant.IMAGE_URL2+user.getPhoto())))
        {
            ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2+user.getPhoto(), photoView, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, photoView));
            photoView.setTag(Constant.IMAGE_URL2+user.getPhoto());
        }
    }
    /**
     * For each of the three buttons: if its id equals checkedId, it gets buttonstyle_2 with orange
     * text rgb(255, 102, 0); otherwise buttonstyle_1 with grey text rgb(50, 50, 50). Example:
     * tapping btn_teacher highlights it and resets the other two.
     */
    private void changeRadioState(){
        if(checkedId == btnParent.getId())
        {
            btnParent.setBackgroundResource(R.drawable.buttonstyle_2);
            btnParent.setTextColor(Color.rgb(255,102,0));
        }else
        {
            btnParent.setBackgroundResource(R.drawable.buttonstyle_1);
            btnParent.setTextColor(Color.rgb(50,50,50));
        }

        if(checkedId == btnTeacher.getId())
        {
            btnTeacher.setBackgroundResource(R.drawable.buttonstyle_2);
            btnTeacher.setTextColor(Color.rgb(255,102,0));
        }else
        {
            btnTeacher.setBackgroundResource(R.drawable.buttonstyle_1);
            btnTeacher.setTextColor(Color.rgb(50,50,50));
        }

        if(checkedId == btnHelp.getId())
        {
            btnHelp.setBackgroundResource(R.drawable.buttonstyle_2);
            btnHelp.setTextColor(Color.rgb(255,102,0));
        }else
        {
            btnHelp.setBackgroundResource(R.drawable.buttonstyle_1);
            btnHelp.setTextColor(Color.rgb(50,50,50));
        }

    }
    /**
     * Posts the row's id and status, as strings, along with the userId. On code "0000" the class
     * list is reloaded.
     */
    private void doExit(Map<String, Object> map){
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classId",map.get("id").toString());
        abRequestParams.put("userId",user.getUserId());
        abRequestParams.put("status",map.get("status").toString());
        mAbHttpUtil.post(exitUrl ,abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // This dialog is closed in onSuccess after the response is handled, or in
                // onFailure.
                startProgressDialog("正在删除");
            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        // The reload goes through doRefreshData, whose own onFinish also stops a
                        // dialog.
                        doRefreshData();
                    }else
                        ToastUtils.showMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
                stopProgressDialog();
            }
        });
    }

    public void initPullToRefreshListView(PullToRefreshScrollView pullToRefreshScrollView) {
        // Only pulling from the top is enabled, so onPullUpToRefresh below never does anything.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity()
                                .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull reloads classes and points but not the three application counts; those
                // refresh through NumReceiver.
                doRefreshData();
                doGetPoint();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_name:
                intent = new Intent();
                intent.setClass(getActivity(),TeacherMyInfoActivity.class);
                // Started from the host activity with UPDATE_PHOTO. A changed photo or name comes
                // back through photoReceiver, not an activity result here.
                getActivity().startActivityForResult(intent,UPDATE_PHOTO);
                break;
            case R.id.btn_switch:
                if (fragment == null) {
                    fragment = new ProfileFragment();
                }
                // Stores parent mode, then hides this fragment and shows the profile fragment held
                // by MainActivity. The cast requires the host to be MainActivity.
                PreferencesUtils.putString(getActivity(), "teacher_mode", "parent");
                addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(),((MainActivity) this.getActivity()).getProfielFragment());
                break;
            case R.id.btn_class_add:
                intent = new Intent();
                intent.setClass(getActivity(),TeacherAddClassActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_class_create:
                intent = new Intent();
                intent.setClass(getActivity(),TeacherClassCreateActivity.class);
                startActivity(intent);
                break;
            // Each of the three application buttons records its id, restyles all three buttons,
            // then opens its own check-list activity.
            case R.id.btn_parent:
                checkedId = R.id.btn_parent;
                changeRadioState();
                intent = new Intent();
                intent.setClass(getActivity(),ParentCheckListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_teacher:
                checkedId = R.id.btn_teacher;
                changeRadioState();
                intent = new Intent();
                intent.setClass(getActivity(), TeacherCheckListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_help:
                checkedId = R.id.btn_help;
                changeRadioState();
                intent = new Intent();
                intent.setClass(getActivity(),HelpCheckListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_score:
                intent = new Intent();
                intent.setClass(getActivity(), ScoreListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent();
        Map<String, Object> map = teacherClassList.get(position);
        if ("2".equals(map.get("status").toString()) || "3".equals(map.get("status").toString()))
            return;
        // A row whose type is "1" opens with isHeadTeacher true; any other type opens with false.
        if ("1".equals(map.get("type").toString()))
            intent.putExtra("isHeadTeacher",true);
        else
            intent.putExtra("isHeadTeacher",false);
        // The row is passed as a Serializable extra. The cast requires each map from
        // JSONUtil.getlistForJson to be a HashMap.
        intent.putExtra("class",(HashMap)map);
        intent.setClass(getActivity(), TeacherClassManageActivity.class);
        startActivity(intent);
    }
    /**
     * On ACTION_MOVEALL_MYRECIVER this calls onDestroy directly, which unregisters all four
     * receivers, including this one.
     */
    BroadcastReceiver unRegistReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDestroy();
        }
    };
    /**
     * A user with role "teacher" and teacherschid "0" first has the user info reloaded, which
     * updates the role and reruns initData. Anyone else just has the class list reloaded.
     */
    BroadcastReceiver updateClassReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("teacher".equals(user.getRoleCode()) && "0".equals(user.getTeacherschid())){
                doGetUserInfo();
            }else{
                doRefreshData();
            }
        }
    };
    /**
     * A photo file is decoded straight into photoView without touching its tag. A non-empty
     * nickname replaces the shown name.
     */
    BroadcastReceiver photoReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File photo = (File) intent.getSerializableExtra("photo");
            if(photo != null)
            {
                Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
                photoView.setImageBitmap(bm);
            }
            String nickName = intent.getStringExtra("nickName");
            if(nickName != null && !"".equals(nickName))
                nameView.setText(nickName);
        }
    };
    /**
     * Refreshes only the count named by the action, so one broadcast triggers one request.
     */
    BroadcastReceiver NumReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Constant.ACTION_UPDATE_TEACHER_NUM))
            {
                doGetCount("teacher");
            }
            if(action.equals(Constant.ACTION_UPDATE_HELP_NUM))
            {
                doGetCount("help");
            }
            if(action.equals(Constant.ACTION_UPDATE_PARENT_NUM))
            {
                doGetCount("parent");
            }
        }
    };
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(NumReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateClassReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(unRegistReceiver);
        super.onDestroy();
    }
    /**
     * Converts dp to pixels with the screen density, then truncates to int. Example: 90dp at
     * density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * Fetches the user's record, copies six school and role fields into user, and persists user
     * under "user" in preferences. It then calls initData, which picks URLs for the new role and
     * reloads the classes, counts and points.
     */
    private void doGetUserInfo() {
        startProgressDialog("正在加载");
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId",user.getUserId());
        mAbHttpUtil.post(urlGetUser,abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
                stopProgressDialog();
            }
            @Override
            public void onSuccess(int i, String s) {
                // The dialog opened above is closed first. initData then opens its own loading
                // dialog, which doRefreshData closes.
                stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String result = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        Map<String, Object> mapResult =
                                JSONUtil.getMapForJson(result);

                        user.setTeacherschregid(mapResult.get("teacherschregid").toString());
                        user.setTeacherschreg(mapResult.get("teacherschreg").toString());
                        user.setTeacherschname(mapResult.get("teacherschname").toString());
                        user.setTeacherschid(mapResult.get("teacherschid").toString());
                        user.setRoleCode(mapResult.get("rolecode").toString());
                        user.setRealName(mapResult.get("realname").toString());

                        // Saved before initData runs, so the stored user already carries the role
                        // initData uses to pick endpoints.
                        PreferencesUtils.saveObject(getActivity(),"user", user);

                        //刷新加入班级信息 和数据
                        initData();
                    }else {
                        ToastUtils.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
