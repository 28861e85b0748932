/*
 * Shows an image slideshow and a list of entries for the user's region, both fetched from one
 * server endpoint. onCreate runs initView first, which creates the lists and the adapter and wires
 * up the views, then initData, which builds the URL, reads regionId and calls doRefresh; doRefresh
 * fills lists that initView must already have created. Pulling down on the scroll view runs
 * doRefresh again. A response with code "0000" replaces the slideshow data and the list rows, with
 * the rows sorted ascending by their "sx" field. Tapping a slide opens HtmlActivity with a URL
 * built from that slide's fields.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ExpertAssessmentAdapter;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SlideShowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAssessmentActivity extends GuoBaseFragmentActivity{

    private ListView listView;
    private String regionId;
    private String url;
    /**
     * Slideshow image URLs, built from the same parsed entries as expertList and in the same
     * order, so a slide index is also an index into expertList.
     */
    List<String> imageList;
    private SlideShowView slideShowView;
    /**
     * Raw slide entries; the slide click handler reads "id", "picJumpurl" and "title" from them by
     * slide position.
     */
    List<Map<String,Object>> expertList;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place and the
     * adapter only needs notifyDataSetChanged afterwards.
     */
    List<Map<String,Object>> expertAssessmentList;
    ExpertAssessmentAdapter expertAssessmentAdapter;
    PullToRefreshScrollView pullToRefreshScrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_expert_assessment);
        initView();
        initData();
    }
    /**
     * Closes the screen; the View argument is not read.
     */
    public void back(View c){
        finish();
    }

    @Override
    protected void initView() {
        // The lists must exist before the adapter is built, because the adapter is given
        // expertAssessmentList itself.
        expertList= new ArrayList<>();
        imageList = new ArrayList<>();
        expertAssessmentList = new ArrayList<>();
        expertAssessmentAdapter = new ExpertAssessmentAdapter(this,expertAssessmentList);
        pullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.expert_content);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is empty.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                doRefresh();
                // The refresh indicator is closed right after the request is issued, not from the
                // response listener.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        slideShowView = (SlideShowView)findViewById(R.id.mSlideShowView);
        slideShowView.setPosition(17);
        slideShowView.setOnItemClick(new SlideShowView.SlideShowItemClick() {
            @Override
            public void onImageClick(int postion, View view) {
                Intent intent = new Intent();
                // The position indexes expertList directly, which lines up with the slides because
                // both lists are filled from the same parsed list.
                String channel_ID = expertList.get(postion).get("id").toString();
                String url = expertList.get(postion).get("picJumpurl").toString();
                String title = expertList.get(postion).get("title").toString();
                intent.setClass(ExpertAssessmentActivity.this, HtmlActivity.class);
                intent.putExtra("title", title);
                // The target is API_URL2 + picJumpurl + "?id=" + id; for example, picJumpurl "a/b"
                // with id 5 gives API_URL2 + "a/b?id=5".
                intent.putExtra("url", Constant.API_URL2+url + "?id=" + channel_ID);
                LogUtils.d(url);
                startActivity(intent);
            }
        });
        listView = (ListView)findViewById(R.id.course_listview);
        listView.setAdapter(expertAssessmentAdapter);
    }

    @Override
    protected void initData() {
        url = getString(R.string.baseUrl)+getString(R.string.url_poempoetry);
        regionId = PreferencesUtils.getString(this,"regionId");
        // When no regionId has been stored, the fixed value "370100" is sent instead.
        if (regionId==null){
            regionId = "370100";
        }
        doRefresh();
    }
    /**
     * Posts regionId to url and, on success, rebuilds the slideshow and the list; both the first
     * load and every pull-down come through here.
     */
    private void doRefresh(){
        AbRequestParams params = new AbRequestParams();
        params.put("regionId",regionId);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.e("ExpsntActivity", "onSuccess:" + content);
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    // Any other code leaves the previous lists and views unchanged and shows no
                    // message.
                    if ("0000".equals(code)){
                        // The lists are cleared before parsing, so if a later getString throws,
                        // the catch block redraws the now-empty list.
                        expertAssessmentList.clear();
                        imageList.clear();
                        expertList.clear();
                        String tempcolumnlist = jsonObject.getString("columnlist");
                        String temppicsilider = jsonObject.getString("picsilider");
                        List<Map<String, Object>> cofromlist = JSONUtil.getlistForJson(tempcolumnlist);
                        List<Map<String, Object>> picsiliderlist = JSONUtil.getlistForJson(temppicsilider);
                        expertList.addAll(picsiliderlist);
                        for (Map<String, Object> map : picsiliderlist) {
                            imageList.add(Constant.IMAGE_URL + map.get("picUrl").toString());
                        }
                        DeployComparator comparator = new DeployComparator();
                        // Rows are ordered by ascending "sx" before they reach the adapter.
                        Collections.sort(cofromlist, comparator);
                        expertAssessmentList.addAll(cofromlist);
                        expertAssessmentAdapter.notifyDataSetChanged();
                        slideShowView.removeAllViews();
                        slideShowView.setImageUrls(imageList);
                        slideShowView.startPlay();
                        // The slideshow is reset to the first slide only when there are at least
                        // two images.
                        if (imageList.size()>1){
                            slideShowView.setCurrentItem(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    expertAssessmentAdapter.notifyDataSetChanged();
                    ToastUtils.showMessage(e.getMessage());
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed request only shows a toast, and the lists keep their previous contents.
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }
    class DeployComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Map<String, Object> s1 = (Map<String, Object>)lhs;
            Map<String, Object> s2 = (Map<String, Object>)rhs;
            // With "sx" values "3" and "1" the result is 3 - 1 = 2, which is positive, so the "1"
            // row comes first. A non-numeric "sx" raises NumberFormatException, which the
            // JSONException catch in onSuccess does not handle.
            return Integer.parseInt(s1.get("sx").toString()) - Integer.parseInt(s2.get("sx").toString());
        }

    }
}
