/*
 * Shows the lesson list for one grade, level and version, and opens a screen for a single lesson.
 * setUpView starts getAllCourse, which fills dataList (shared with SynchronizedClassAdapter), adds
 * a header row once and resets each row's expanded flag. The adapter's JumpListener callbacks go
 * to three request methods. Each one fetches word, dictation-audio or reading data for one lesson,
 * then either starts the matching activity or shows the pay dialog for a locked later lesson. The
 * canClickOpen flag is cleared on each tap and set again when the request finishes, so only one
 * such request runs at a time.
 */
package com.meldavo.guoguo.fragment.happywrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGAppManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.SynchronizedClassAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.CourseAllZi;
import com.meldavo.guoguo.model.NewZi;
import com.meldavo.guoguo.ui.happywrite.CourseReadActivity;
import com.meldavo.guoguo.ui.happywrite.ListenWriteActivity;
import com.meldavo.guoguo.ui.happywrite.SynchronizedClassActivity;
import com.meldavo.guoguo.ui.happywrite.WordListActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchronizedClassFragment extends BaseFragment {

    private View view;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyListView listView;
    private Activity mActivity;
    private List<NewZi.TextBean> dataList;
    private SynchronizedClassAdapter synchronizedClassAdapter;
    /**
     * Gate that stops a second lesson request while one is pending. Each JumpListener callback
     * goes ahead only while this is true and then clears it. The request methods set it back on
     * success, server error, JSON error, pay prompt and network failure.
     */
    private boolean canClickOpen = true;
    /**
     * Taken from the info object of the course-list response. It is sent with every word-detail
     * request and passed on to SynchronizedClassActivity, so it stays null until getAllCourse has
     * succeeded.
     */
    private String replace;
    private String version;
    private String grade;
    private String level;
    /**
     * Fragment-wide pay state, set by setGetAllZiInfoParams or updataPaystate and read only when
     * the header row is tapped. The per-lesson checks use the paystate returned by each response
     * instead.
     */
    private String paystate;
    private String title;

    @Override
    public void onAttach(Activity activity) {
        // Kept for building intents, inflating the header and running transitions inside the
        // network callbacks.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and returns the same view tree on later calls, so the views found in
        // initView and any data already loaded survive view recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hw_synchronized_class, null);
        }
        // A reused view may still be attached to the previous container. Detaching it avoids the
        // exception ViewGroup throws when a child that already has a parent is added.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.klxz_tb_refreshScrollview);
        // Only pull-down from the top is allowed. A pull reloads only when no lessons have loaded
        // yet; otherwise it just ends the refresh animation, so a filled list is never refetched.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (dataList.size() == 0) {
                    getAllCourse();
                } else {
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
        listView = (MyListView) view.findViewById(R.id.synchronizedclass_listView);
        // dataList is created here and handed to the adapter. getAllCourse refills this same list
        // rather than replacing it, which is what lets notifyDataSetChanged show the new rows.
        dataList = new ArrayList<>();
        synchronizedClassAdapter = new SynchronizedClassAdapter(mActivity, dataList, R.layout.hw_synchronized_class_item);
        // All three callbacks share the canClickOpen gate. The first tap shows the progress dialog
        // and starts one request; later taps are ignored until that request resets the flag.
        // lvPostion is passed on so the request can decide whether the lesson is locked.
        synchronizedClassAdapter.setJumpListener(new SynchronizedClassAdapter.JumpListener() {
            @Override
            public void executeToListen(String title, String courseCode, String zi, int gvPosition, int lvPostion) {
                if (canClickOpen) {
                    canClickOpen = false;
                    startProgressDialog();
                    getAllMp3(title, courseCode, lvPostion);
                }

            }

            @Override
            public void executeToRead(String title, String courseCode, int lvPosition) {
                if (canClickOpen) {
                    canClickOpen = false;
                    startProgressDialog();
                    getCourseRead(title, courseCode, lvPosition);
                }
            }

            @Override
            public void execute(String title, String courseCode, String zi, int gvPosition, int lvPostion) {
                if (canClickOpen) {
                    canClickOpen = false;
                    startProgressDialog();
                    getCourseAllZi(title, courseCode, zi, gvPosition, lvPostion);
                }

            }

        });
        listView.setAdapter(synchronizedClassAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header added by getAllCourse. It opens the word list only when the
                // fragment's paystate is "0"; any other value, including null, shows the pay
                // dialog instead.
                if (position == 0) {
                    if ("0".equals(paystate)) {
                        Intent intent = new Intent(mActivity, WordListActivity.class);
                        intent.putExtra("version", version);
                        intent.putExtra("grade", grade);
                        intent.putExtra("level", level);
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        stopProgressDialog();
                        showToPayDialog(grade, level);

                    }
                } else {
                    // position 0 is the header view, so list items are shifted by one
                    int i = position - 1;
                    // Toggles the expanded flag of the tapped lesson; for example, a tap at
                    // position 3 flips listState[2]. The array is resized to dataList on each
                    // load, which keeps the shifted index in range while the header is present.
                    boolean state = !synchronizedClassAdapter.listState[i];
                    synchronizedClassAdapter.listState[i] = state;
                    synchronizedClassAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Requests reading data for one lesson. The whole info object becomes a map with the title
     * added, and its qwyd value goes to LetvParamsUtil.setVodParams to build the playback bundle
     * sent along with CourseReadActivity.
     */
    private void getCourseRead(final String title, String coursecode, final int lvPosition) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", level);
        params.addBodyParameter("userId", GGAppManager.user.getUserId());
        params.addBodyParameter("coursecode", coursecode);
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_CourseReadInfo);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        // A missing code, msg or info key makes get throw JSONException, which
                        // lands in the catch below and reopens the gate.
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String info = json.get("info").toString();
                            JSONObject jsonInfo = new JSONObject(info);
                            // This local paystate is the server's answer for this lesson and
                            // shadows the fragment field.
                            String paystate = jsonInfo.get("paystate").toString();
                            Map<String, Object> map = JSONUtil.getMapForJson(jsonInfo.toString());
                            // Locked lessons are gated by position. With paystate "1", lvPosition
                            // 0 or 1 still opens, while 2 and above show the pay dialog. The early
                            // return skips the stopProgressDialog below, so the dialog is
                            // dismissed here first.
                            if ("1".equals(paystate) && lvPosition > 1) {
                                canClickOpen = true;
                                stopProgressDialog();
                                showToPayDialog(grade, level);
                                return;
                            } else {
                                Intent intent = new Intent(mActivity, CourseReadActivity.class);
                                map.put("title", title);
                                intent.putExtra("map", (Serializable) map);
                                Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_UU", map.get("qwyd").toString(), "YOUR_LETV_KEY");
                                intent.putExtra("data", bundle);
                                // The intent is handed to LetvParamsUtil.showIsPlay together with
                                // the activity instead of being started directly here.
                                LetvParamsUtil.showIsPlay(intent, mActivity);
                                mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                canClickOpen = true;
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                            canClickOpen = true;
                        }
                        // Reached after both the opened branch and the server-error branch; the
                        // pay branch has already dismissed the dialog and returned.
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                    canClickOpen = true;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopProgressDialog();
                error.printStackTrace();
                ToastUtils.showMessage(msg);
                canClickOpen = true;
            }
        });
    }

    /**
     * Requests the dictation word-audio list for one lesson and opens ListenWriteActivity with
     * that list, the title and the picture URL.
     */
    private void getAllMp3(final String title, String courseCode, final int lvPostion) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", level);
        params.addBodyParameter("userId", GGAppManager.user.getUserId());
        params.addBodyParameter("coursecode", courseCode);
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_CourseWordMp3Info);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("SynchronizedClass", "onSuccess:" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String info = json.get("info").toString();
                            JSONObject jsonInfo = new JSONObject(info);
                            String paystate = jsonInfo.get("paystate").toString();
                            String pictureUrl = jsonInfo.get("picture").toString();
                            // wordlisten is parsed into a list of maps, and that list goes into
                            // the intent as a Serializable ArrayList.
                            ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) JSONUtil.getlistForJson(jsonInfo.get("wordlisten").toString());
                            // The empty check runs before the pay check, so a lesson with no
                            // dictation audio shows the fixed toast even when it would be locked.
                            if (list.size() == 0) {
                                canClickOpen = true;
                                stopProgressDialog();
                                ToastUtils.showMessage("本课暂无听写音频");
                                return;
                            }
                            // Same position rule as getCourseRead: paystate "1" blocks only
                            // lvPostion values above 1.
                            if ("1".equals(paystate) && lvPostion > 1) {
                                canClickOpen = true;
                                stopProgressDialog();
                                showToPayDialog(grade, level);
                                return;
                            } else {
                                Intent intent = new Intent(mActivity, ListenWriteActivity.class);
                                intent.putExtra("wordMp3List", list);
                                intent.putExtra("title", title);
                                intent.putExtra("pictureUrl", pictureUrl);
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                canClickOpen = true;
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                            canClickOpen = true;
                        }
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                    canClickOpen = true;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopProgressDialog();
                error.printStackTrace();
                ToastUtils.showMessage(msg);
                canClickOpen = true;
            }
        });
    }

    @Override
    protected void setUpView() {

        // title is read from the host activity's radioButton1, so the fragment must sit in an
        // activity whose layout contains that view; the first lesson load starts right after.
        title = ((RadioButton) getActivity().findViewById(R.id.radioButton1)).getText().toString();
        getAllCourse();
    }

    /**
     * Supplies grade, level, version and paystate. getAllCourse sends the first three and the
     * lesson requests send grade and level, so this must run before setUpView starts the first
     * load.
     */
    public void setGetAllZiInfoParams(String grade, String level, String verson,String paystate) {
        this.grade = grade;
        this.level = level;
        this.version = verson;
        this.paystate=paystate;
    }
    /**
     * Changes only the pay state used by the header row; the loaded lessons and the per-lesson
     * checks are unaffected.
     */
    public void updataPaystate(String paystate){
        this.paystate=paystate;
    }

    /**
     * Loads every lesson for the current grade, level and version, showing the progress dialog
     * itself. It is called from setUpView and from a pull-to-refresh on an empty list.
     */
    private void getAllCourse() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", level);
        params.addBodyParameter("version", version);
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_AllCourse);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the pull animation first, so it stops whatever the parse outcome.
                pullToRefreshScrollView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String text = json.get("info").toString();
                            // The info object is read twice: once for replace, and once as text
                            // for Gson to build NewZi, whose text list becomes the rows.
                            replace = ((JSONObject) json.get("info")).get("replace").toString();
                            NewZi newZi = new Gson().fromJson(text, NewZi.class);
                            // Clear-then-add keeps the list instance the adapter holds.
                            dataList.clear();
                            dataList.addAll(newZi.getText());
                            // The header is added only on the first successful load. Reloads never
                            // stack headers, and position 0 stays the header from then on.
                            if (listView.getHeaderViewsCount() == 0) {
                                View headView = mActivity.getLayoutInflater().inflate(R.layout.synchronized_class_headview, null);
                                listView.addHeaderView(headView);
                            }
                            // A fresh all-false array resets every row to collapsed and matches
                            // its length to the new rows, which the row-click toggle relies on.
                            synchronizedClassAdapter.listState = new boolean[dataList.size()];
                            synchronizedClassAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pullToRefreshScrollView.onRefreshComplete();
                error.printStackTrace();
                stopProgressDialog();
                ToastUtils.showMessage("数据加载失败");
            }
        });
    }


    /**
     * Fetches all characters of one lesson as CourseAllZi and opens SynchronizedClassActivity at
     * the tapped character. Unlike the other two requests, it also sends replace, which
     * getAllCourse must have set.
     */
    private void getCourseAllZi(final String title, String courseCode, String zi, final int gvPostion, final int lvPostion) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", level);
        params.addBodyParameter("userId", GGAppManager.user.getUserId());
        params.addBodyParameter("replace", replace);
        params.addBodyParameter("coursecode", courseCode);
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_CourseWordInfo);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String text = json.get("info").toString();
                            CourseAllZi courseAllzi = new Gson().fromJson(text, CourseAllZi.class);
                            // Local paystate from this response, not the fragment field.
                            String paystate=courseAllzi.getPaystate();
                            if ("1".equals(paystate) && lvPostion > 1) {
                                canClickOpen = true;
                                stopProgressDialog();
                                showToPayDialog(grade, level);
                                return;
                            } else {
                                Intent intent = new Intent(mActivity, SynchronizedClassActivity.class);
                                intent.putExtra("replace", replace);
                                intent.putExtra("title", title);
                                intent.putExtra("ziList", courseAllzi);
                                intent.putExtra("position", gvPostion);
                                // gvPostion indexes the word list of the response. For example,
                                // the third character in the grid uses getWord().get(2), and its
                                // appflash value goes to setVodParams for the playback bundle.
                                Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_UU", courseAllzi.getWord().get(gvPostion).getZiinfo().getAppflash(), "YOUR_LETV_KEY");
                                intent.putExtra("data", bundle);
                                LetvParamsUtil.showIsPlay(intent, mActivity);
                                mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                canClickOpen = true;
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                            canClickOpen = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    canClickOpen = true;
                }
                // This one dismiss covers the success, server-error and JSON-error paths; the pay
                // branch returns before reaching it, after dismissing on its own.
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the library's message, dismisses the dialog and reopens
                // the gate.
                error.printStackTrace();
                ToastUtils.showMessage(msg);
                stopProgressDialog();
                canClickOpen = true;
            }
        });
    }
}
