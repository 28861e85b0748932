/*
 * Shows the classical-poem courses for one grade and level in a grid inside a pull-to-refresh
 * scroll view. The first call to initData stores grade and level, labels the grade and fetches the
 * poem list, whose paystate decides which cells open. Clicking a cell either opens the pay dialog
 * or builds an intent with the poem and its video parameters. updataPaystate lets other code
 * change that gate without a reload.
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
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGAppManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassicalPoetryAdapter;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.Poems;
import com.meldavo.guoguo.ui.happywrite.ClassicalPoetryWritingActivity;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 古诗课堂
 */

public class ClassicalPoetryWritingFragment extends BaseFragment {
    private Activity mActivity;
    private View view;
    private GridView gridView;
    private boolean isFirstLoading = true;
    private ClassicalPoetryAdapter classicalPoetryAdapter;
    /**
     * Shared with the adapter; getAllCoursePeoms clears and refills it in place.
     */
    private List<Poems.PoemBean> dataList = new ArrayList<>();
    //支付状态
    private String paystate;
    private String grade;
    private String level;
    //年级标识
    private TextView tv_grade;
    /**
     * Grade labels indexed by the numeric grade string; for example, grade "3" picks 三年级.
     */
    private String[] arr = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    //下拉刷新
    private PullToRefreshScrollView pullToRefreshScrollView;

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hw_classical_poetry_writing, null);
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
        Log.e("ClassicalPogFragment", "initView:古诗书写");
        gridView = (GridView) view.findViewById(R.id.classicalPoetryFragment_gv);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        //设置下拉刷新；
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.klxz_gs_refreshScrollview);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refetches only while the grid is empty; otherwise it just ends the
                // refresh animation.
                if (dataList.size() == 0) {
                    getAllCoursePeoms();
                } else {
                    pullToRefreshScrollView.onRefreshComplete();

                }
            }
        });
    }

    @Override
    protected void setUpView() {

        classicalPoetryAdapter = new ClassicalPoetryAdapter(mActivity, dataList, R.layout.classical_poetry_item);
        gridView.setAdapter(classicalPoetryAdapter);
        // The paystate check runs on every click against the current field value, so a value set
        // through updataPaystate takes effect on the next tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //未付费时只有第一项可以观看
                if ("1".equals(paystate) && position > 0) {
                    showToPayDialog(grade, level);
                } else {
                    //将此数据一起传到学习中；
                    Poems.PoemBean poemBean = dataList.get(position);
                    // The poem must have at least one verse, because the first verse's video URL
                    // feeds the VOD parameter bundle stored under "data". The finished intent is
                    // then handed to LetvParamsUtil.showIsPlay.
                    Intent intent = new Intent(mActivity, ClassicalPoetryWritingActivity.class);
                    intent.putExtra("poemBean", poemBean);
                    Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_USER_ID", poemBean.getVerse().get(0).getVideourl(), "YOUR_LETV_SECRET_KEY");
                    intent.putExtra("data", bundle);
                    LetvParamsUtil.showIsPlay(intent, mActivity);


                }

            }
        });


    }

    /**
     * 根据传过来的年级加载相关年级目录数据；
     */
    public void initData(String grade, String level) {
        // Only the first call loads data; later calls, even with another grade, are ignored.
        if (isFirstLoading) {
            isFirstLoading = false;
            this.grade = grade;
            this.level = level;
            // grade must be a numeric string from 0 to 6, or parseInt or the array lookup throws.
            // tv_grade must already have been found by initView.
            tv_grade.setText(arr[Integer.parseInt(this.grade)]);
            getAllCoursePeoms();
        }
    }

    /**
     * Posts userId, grade, level and newest=0. With code "200" it stores the returned paystate and
     * replaces the grid data; with any other code it shows the server's msg.
     */
    private void getAllCoursePeoms() {
        startProgressDialog();
        Log.e("Synchronizedgment", "古诗目录:" + grade + "年级");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", GGAppManager.user.getUserId());
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("level", this.level);
        params.addBodyParameter("newest", "0");
        String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_CoursePoem);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pullToRefreshScrollView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json != null) {
                        String code = (String) json.get("code");
                        String msg = (String) json.get("msg");
                        if (code.equals("200")) {
                            String text = json.get("info").toString();
                            Poems poems = new Gson().fromJson(text, Poems.class);
                            // Overwritten on every successful load, replacing any value set
                            // through updataPaystate.
                            paystate = poems.getPaystate();
                            dataList.clear();
                            dataList.addAll(poems.getPoem());
                            classicalPoetryAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(msg);
                        }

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
                // On network failure the grid keeps its previous items.
                pullToRefreshScrollView.onRefreshComplete();
                error.printStackTrace();
                stopProgressDialog();
                ToastUtils.showMessage("数据加载失败");
            }
        });
    }

    /**
     * 更新支付状态
     *
     * @param paystate 新的支付状态
     */
    public void updataPaystate(String paystate) {
        // No reload or adapter refresh happens here; the new value is used by the next grid click.
        this.paystate = paystate;
    }


}
