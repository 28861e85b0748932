/*
 * Shows a grid of writing-posture lessons and opens a video screen for the tapped one. initView
 * only looks up the pull-to-refresh container and the grid, and setUpView wires the refresh
 * listener, adapter and click handler. The public initData starts the first load just once.
 * getAllWritePostureCourse refills dataList, which the adapter shares, so each refresh keeps the
 * same list instance.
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
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.WritePostureAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.WritePostureModel;
import com.meldavo.guoguo.ui.happywrite.WritePostureActivity1;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WritePostureFragment extends BaseFragment {
    private View view;
    private PullToRefreshScrollView refreshScrollView;
    private Activity mActivity;
    private MyGridView mGrideview;
    private int current = 0;
    private ArrayList<WritePostureModel.WritingBean> dataList=new ArrayList<>();
    private WritePostureAdapter writePostureAdapter;
    /**
     * Guard for initData: only the first call starts a load. After that, only a pull on an empty
     * grid reloads.
     */
    private boolean isFirstLoading=true;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; a view still attached to an old parent is detached before
        // being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hw_writeposture_class, null);

        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    @Override
    protected void initView() {
        Log.e("WritePostureFragment","initView:写字姿势");
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.klxz_writeposture_refreshScrollview);
        mGrideview = (MyGridView) view.findViewById(R.id.write_posture_grideview);
    }

    @Override
    protected void setUpView() {
        // A pull reloads only when the grid is empty; otherwise it just ends the refresh
        // animation.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (dataList.size()==0) {
                    getAllWritePostureCourse();
                } else {
                    refreshScrollView.onRefreshComplete();
                }
            }
        });
        // The adapter holds dataList, which getAllWritePostureCourse clears and refills in place.
        writePostureAdapter = new WritePostureAdapter(mActivity, dataList, R.layout.write_posture_item);
        mGrideview.setAdapter(writePostureAdapter);
        mGrideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight to dataList because there is no header. The title is
                // the number, a dot and the title, so number 3 with title T gives "3.T". The whole
                // list and the position go along too, and videourl builds the playback bundle.
                WritePostureModel.WritingBean writingBean = dataList.get(position);
                Intent intent = new Intent(mActivity, WritePostureActivity1.class);
                intent.putExtra("title", writingBean.getNumber() + "." + writingBean.getTitle());
                intent.putExtra("position", position);
                intent.putExtra("dataList", dataList);
                Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_UU", writingBean.getVideourl(), "YOUR_LETV_KEY");
                intent.putExtra("data",bundle);
                LetvParamsUtil.showIsPlay(intent,mActivity);
            }
        });

    }
    /**
     * Public entry point for the first load. The response callback uses refreshScrollView and
     * writePostureAdapter, so setUpView must have run before the response arrives.
     */
    public void initData(){
        if (isFirstLoading){
            isFirstLoading=false;
        getAllWritePostureCourse();}
    }

    /**
     * Requests all writing-posture lessons with only newest=0 in the body, shows the progress
     * dialog, and replaces dataList with the writing list from the response.
     */
    private void getAllWritePostureCourse() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_WritePosture);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the pull animation before parsing, so it stops on every success path.
                refreshScrollView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String text = json.get("info").toString();
                            WritePostureModel writePostureModel=new Gson().fromJson(text,WritePostureModel.class);
                            dataList.clear();
                            dataList.addAll(writePostureModel.getWriting());
                            writePostureAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses the dialog after the success, server-error and JSON-error paths alike.
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                refreshScrollView.onRefreshComplete();
                stopProgressDialog();
                ToastUtils.showMessage("数据加载失败");
            }
        });
    }

}
