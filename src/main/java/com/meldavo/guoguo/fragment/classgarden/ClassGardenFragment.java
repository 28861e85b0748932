/*
 * Shows the class garden screen for the signed-in user: it loads the user's classes from the
 * server, makes the first one the current class, shows that class's notices in a list, and opens a
 * section activity for each tile with the current classId. Both server calls are POST requests
 * whose JSON reply is read through JSONUtil, and a code of "0000" means success. Switching class
 * runs the same class-list request with isSwitchClass set, which opens ClassListActivity instead
 * of changing the current class. A local broadcast with Constant.ACTION_SELECT_CLASS then sets the
 * new classId and title and reloads the notices.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassNoticeListAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.classgarden.ClassHonorActivity;
import com.meldavo.guoguo.ui.classgarden.ClassListActivity;
import com.meldavo.guoguo.ui.classgarden.ClassNoticeListActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleActivity;
import com.meldavo.guoguo.ui.classgarden.ExtraActivitiesActivity;
import com.meldavo.guoguo.ui.classgarden.ProjectGardenActivity;
import com.meldavo.guoguo.ui.classgarden.RecomArticleActivity;
import com.meldavo.guoguo.ui.classgarden.StudentHonorActivity;
import com.meldavo.guoguo.ui.classgarden.StudentStyleActivity;
import com.meldavo.guoguo.ui.classgarden.TeacherStyleActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the one click listener for the title bar, the notice "more" link and every section
 * tile, and as the item listener for the notice list, so every screen launch goes through onClick
 * or onItemClick.
 */
public class ClassGardenFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private LinearLayout backLayout, switchLayout;
    private ImageView switchImg;
    private TextView titleTv;
    private TextView noticeMoreTv,noticeTv,datetimeTv;
    private RelativeLayout classstyleLayout, teacherstyleLayout, classhonorLayout, studentstyleLayout,noticeLayout;
    private RelativeLayout studenthonorLayout, projectGardenLayout, extraActiviesLayout, recomAticleLayout;
    private MyListView listView;
    private ClassNoticeListAdapter classNoticeListAdapter;
    /**
     * Backing list handed to the notice adapter; the code changes it in place and then calls
     * notifyDataSetChanged, so it must keep being the same list object.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * classId is the current class and is sent with every tile and notice launch; it stays null
     * until the first class-list reply or a select-class broadcast sets it.
     */
    private String classNoticeFlag,title,classId;
    /**
     * Chooses what a successful class-list reply does: false makes the first class current, true
     * opens the class chooser instead.
     */
    private boolean isSwitchClass = false;

    /**
     * One Intent shared by onClick and onItemClick; each branch sets its own target class and
     * classId, while extras from earlier launches stay on it.
     */
    private Intent intent = new Intent();
    /**
     * Logged-in user read from preferences in initView; while it is null, getClassLists sends no
     * request.
     */
    private User user = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_garden, container, false);
        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        // Read from the preferences key "user"; the class-list request below needs its userId.
        user = (User) PreferencesUtils.getObject(getActivity(), "user");

        backLayout = (LinearLayout) getView().findViewById(R.id.include_common_title_left_layout);
        switchLayout = (LinearLayout) getView().findViewById(R.id.include_common_title_right_layout);
        titleTv = (TextView) getView().findViewById(R.id.include_common_title_tv);
        titleTv.setText("班级园地");

        noticeLayout = (RelativeLayout)getView().findViewById(R.id.class_garden_class_notice_layout);
        noticeMoreTv = (TextView) getView().findViewById(R.id.class_garden_class_notice_more);

        listView = (MyListView) getView().findViewById(R.id.class_garden_listview);
        // The adapter is built on mList, and the notice callbacks fill that same list.
        classNoticeListAdapter = new ClassNoticeListAdapter(getActivity(), mList);
        listView.setAdapter(classNoticeListAdapter);
        listView.setOnItemClickListener(this);

        noticeTv = (TextView)getView().findViewById(R.id.class_garden_class_notice);

        classstyleLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_classstyle_layout);
        teacherstyleLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_teacherstyle_layout);
        classhonorLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_classhonor_layout);
        studentstyleLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_studentstyle_layout);
        studenthonorLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_studenthonor_layout);
        projectGardenLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_projectgarden_layout);
        extraActiviesLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_extraactivities_layout);
        recomAticleLayout = (RelativeLayout) getView().findViewById(R.id.item_class_garden_recomarticle_layout);

        // Reset before the first load so the reply picks the first class instead of opening the
        // chooser.
        isSwitchClass = false;
        getClassLists();//初始化加载班级信息
    }

    @Override
    protected void setUpView() {
        // Uses the views found in initView, so it has to run after initView has filled these
        // fields.
        backLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        noticeMoreTv.setOnClickListener(this);
        classstyleLayout.setOnClickListener(this);
        teacherstyleLayout.setOnClickListener(this);
        classhonorLayout.setOnClickListener(this);
        studentstyleLayout.setOnClickListener(this);
        studenthonorLayout.setOnClickListener(this);
        projectGardenLayout.setOnClickListener(this);
        extraActiviesLayout.setOnClickListener(this);
        recomAticleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_common_title_left_layout:
                // Starts MainActivity as a new activity rather than popping this screen.
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            case R.id.include_common_title_right_layout:
                // Set before the request so its reply opens ClassListActivity; nothing but
                // initView sets it back to false, so later class-list replies also open the
                // chooser.
                isSwitchClass = true;
                getClassLists();
                break;
            case R.id.class_garden_class_notice_more:
                // The notice list screen gets the current classId and a fixed title.
                intent.putExtra("classId", classId);
                intent.putExtra("title", "班级公告");
                intent.setClass(getActivity(), ClassNoticeListActivity.class);
                startActivity(intent);
                break;
            // Each tile case repeats one pattern: point the shared intent at the section's
            // activity, put the current classId, and start it.
            case R.id.item_class_garden_classstyle_layout:
                //班级风采
                intent.setClass(getActivity(), ClassStyleActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_teacherstyle_layout:
                //老师风范
                intent.setClass(getActivity(), TeacherStyleActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_classhonor_layout:
                //班级荣誉
                intent.setClass(getActivity(), ClassHonorActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_studentstyle_layout:
                //学生风采
                intent.setClass(getActivity(), StudentStyleActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_studenthonor_layout:
                //学生荣誉
                intent.setClass(getActivity(), StudentHonorActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_projectgarden_layout:
                //项目园地
                intent.setClass(getActivity(), ProjectGardenActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_extraactivities_layout:
                //课外活动
                intent.setClass(getActivity(), ExtraActivitiesActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.item_class_garden_recomarticle_layout:
                intent.setClass(getActivity(), RecomArticleActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取班级公告（废弃）
     */
    private void getClassNotice() {
        RequestParams paramsStyle = new RequestParams();
        paramsStyle.addBodyParameter("classId", classId);
        String url = getString(R.string.baseUrl) + getString(R.string.url_classgarden_class);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url, paramsStyle,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resp = responseInfo.result;
                        Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
                        String code = String.valueOf(resultMap.get("code"));
                        String msg = String.valueOf(resultMap.get("msg"));
                        String noticeclass,noticetime;
                        if (code.equals("0000")) {
                            classNoticeFlag = String.valueOf(resultMap.get("id"));
                            if(resultMap.get("noticeclass") != null) {
                                noticeclass = String.valueOf(resultMap.get("noticeclass"));
                            }else {
                                noticeclass = "";
                            }
                            if(resultMap.get("noticetime") != null){
                                noticetime = String.valueOf(resultMap.get("noticetime"));
                            }

                        } else {
                            ToastUtils.showMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(error.getExceptionCode() == 0){
                        }
                    }
                });
    }

    /***
     * 获取班级公告列表
     */
    private void getClassNoticeList() {
        // Loads the notices of the current classId and swaps between the notice list and the
        // single "no notice" text.
        RequestParams paramsStyle = new RequestParams();
        paramsStyle.addBodyParameter("classId", classId);
        String url = getString(R.string.baseUrl) + getString(R.string.url_noticeofclasslist);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url, paramsStyle,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resp = responseInfo.result;
                        Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
                        String code = String.valueOf(resultMap.get("code"));
                        String msg = String.valueOf(resultMap.get("msg"));
                        // The "result" value is turned back into a string here and parsed again as
                        // a JSON list below.
                        String result = String.valueOf(resultMap.get("result"));
                        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
                        // On "0000" with a non-empty list, the list replaces mList and becomes
                        // visible; with an empty or unparsable list nothing changes, so the
                        // notices of the previous class stay on screen.
                        if(code.equals("0000")){
                            resultList = JSONUtil.getlistForJson(result);
                            if(resultList !=null && resultList.size()>0){
                                // Clearing first means a reload replaces the old notices instead
                                // of appending to them; with 3 old and 2 new notices, mList ends
                                // with 2.
                                if(mList != null && mList.size()>0){
                                    mList.clear();
                                }
                                mList.addAll(resultList);
                                classNoticeListAdapter.notifyDataSetChanged();
                                noticeLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                        }else{
                            // Any other code hides the list, empties mList and shows "暂无公告" in the
                            // notice text view.
                            listView.setVisibility(View.GONE);
                            mList.clear();
                            noticeTv.setText("暂无公告");
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(error.getExceptionCode() == 0){
                        }
                    }
                });
    }

    /***
     * 获取我的班级信息列表
     */
    private void getClassLists() {
        // The dialog is opened before the user check and is closed at the end of onSuccess and in
        // onFailure.
        startProgressDialog();
        if (user != null) {
            RequestParams paramsStyle = new RequestParams();
            paramsStyle.addBodyParameter("userId", user.getUserId());
            String url = getString(R.string.baseUrl) + getString(R.string.url_my_class_list);
            GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                    url, paramsStyle,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String resp = responseInfo.result;
                            Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
                            String code = String.valueOf(resultMap.get("code"));
                            String msg = String.valueOf(resultMap.get("msg"));
                            Map<String, Object> map;
                            HashMap<String,Object> hashMap;
                            // lists holds the parsed reply; arrayLists copies only id and name
                            // into an ArrayList of HashMaps, which putExtra can carry as a
                            // Serializable.
                            List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                            ArrayList<HashMap<String, Object>> arrayLists = new ArrayList<>();
                            // A local Intent that hides the shared field, so the chooser launch
                            // carries none of the tile extras.
                            Intent intent = new Intent();
                            if (code.equals("0000")) {
                                String result = String.valueOf(resultMap.get("result"));
                                lists = JSONUtil.getlistForJson(result);
                                if (lists != null && lists.size() > 0) {
                                    for (int i = 0; i < lists.size(); i++) {
                                        hashMap = new HashMap<String,Object>();
                                        map = lists.get(i);
                                        if(map!=null){
                                            // String.valueOf turns a missing key into the text
                                            // "null", so an entry without an id still adds a pair
                                            // with id "null".
                                            String classid = String.valueOf(map.get("id"));
                                            String classname = String.valueOf(map.get("name"));
                                            hashMap.put("id",classid);
                                            hashMap.put("name",classname);
                                            arrayLists.add(hashMap);
                                        }

                                    }
                                    // Both branches run only when the reply holds at least one
                                    // class; an empty list just closes the dialog.
                                    if (isSwitchClass) {
                                        intent.setClass(getActivity(), ClassListActivity.class);
                                        intent.putExtra("classLists", arrayLists);
                                        startActivity(intent);
                                    }else {
                                        // Example: for result
                                        // [{id:"7",name:"A"},{id:"9",name:"B"}], classId becomes
                                        // "7", the title shows "A" and the notices of class 7 are
                                        // loaded; in switch mode the same reply instead sends both
                                        // pairs as "classLists".
                                        map = lists.get(0);
                                        classId = String.valueOf(map.get("id"));//班級Id
                                        String className =String.valueOf(map.get("name"));
                                        if(className != null) {
                                            titleTv.setText(className);
                                            getClassNoticeList();
                                        }
                                    }
                                }

                            } else {
                                ToastUtils.showMessage(msg);
                            }
                            // Reached for both success and error codes, so the dialog closes on
                            // any reply.
                            stopProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            stopProgressDialog();
                            // Exception code 0 shows the network-unavailable message, and any
                            // other code shows the no-data message.
                            if (error.getExceptionCode() == 0) {
                                ToastUtils.showMessage(R.string.network_unavailable);
                            } else {
                                ToastUtils.showMessage(R.string.network_nodata);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
        broadcastManager.registerReceiver(classReceiver,intentFilter);
    }

    /**
     * Takes a class choice sent with Constant.ACTION_SELECT_CLASS, reading the "className" and
     * "classId" extras.
     */
    BroadcastReceiver classReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            title = intent.getStringExtra("className");
            titleTv.setText(title);
            classId = intent.getStringExtra("classId");
            // Stores the chosen id under the preferences key "classId" before the notice list for
            // that class is requested.
            PreferencesUtils.putString(getActivity(),"classId",classId);
            getClassNoticeList();
        }
    };



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard skips taps while mList is empty; position indexes mList directly, since the
        // adapter is built on it.
        if(mList!=null && mList.size()>0){
            String classNoticeId = String.valueOf(mList.get(position).get("id"));
            // The detail screen gets the request code "ClassNotice", the notice id as "cId" and a
            // fixed title.
            intent.putExtra("reqCode", "ClassNotice");
            intent.putExtra("cId", classNoticeId);
            intent.putExtra("title", "班级公告");
            intent.setClass(getActivity(), CampusListDetailActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Undoes the registration made in onActivityCreated; getActivity() is used here, so this
        // line depends on the fragment still having its activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
    }
}
