/*
 * Builds a course home screen with a four-item grid menu, a pull-to-refresh scroll area, an image
 * slideshow and a course list. onCreate runs initView before initData, because the success handler
 * of doRefresh writes into courseList, courseAdapter and slideShowView, which initView creates.
 * Each refresh posts regionId to one URL. When the reply carries code "0000", it clears and
 * refills the slider data and the course list, and the course list is sorted by its "sx" field.
 * sliderList keeps the same order as the slideshow's image URLs, so onImageClick can find the jump
 * target from the clicked position.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseAdapter;
import com.meldavo.guoguo.adapter.GridMenuAdatper;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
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

public class CourseListActivity extends GuoBaseActivity implements View.OnClickListener, SlideShowView.SlideShowItemClick {


    private ListView courseListView;

    private ImageButton btnSeach;


    private GridMenuAdatper gridMenuAdatper;
    private GridView courseGridView;
    /**
     * The grid adapter reads imgs and names as pairs by index, and each index must match the
     * position handled in the grid's item click listener.
     */
    private int imgs[] = {R.mipmap.course_grid_1, R.mipmap.course_grid_2, R.mipmap.course_grid_3, R.mipmap.course_grid_4};
    private String[] names = {"写字交流", "诗词经典", "国学文化", "学习课件"};

    private View backView;

    //滚动刷新布局
    PullToRefreshScrollView pullToRefreshScrollView;
    // 轮播服务器请求地址
    private String url;
    // 轮播图片
    private SlideShowView slideShowView;

    /**
     * imageList holds full image URLs built from the sliderList entries in the same order, and
     * both lists are cleared and refilled together on each successful refresh.
     */
    private List<String> imageList;
    private List<Map<String, Object>> sliderList;

    // Listview数据源的初始化
    CourseAdapter courseAdapter;
    List<Map<String, Object>> courseList;

    /**
     * Region sent with every refresh request; it is read once in initData from preferences.
     */
    private String regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_list);
        initView();
        initData();
    }
    /**
     * Its single View parameter matches the signature a layout click attribute needs, and it only
     * finishes the activity.
     */
    public void back(View v){
        this.finish();
    }

    @Override
    protected void initView() {

        btnSeach = (ImageButton)findViewById(R.id.btn_course_category);
        btnSeach.setOnClickListener(this);

        // 加载GridView布局
        gridMenuAdatper = new GridMenuAdatper(this, imgs, names);
        courseGridView = (GridView) findViewById(R.id.course_gridview);
        courseGridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        courseGridView.setAdapter(gridMenuAdatper);
        courseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 2 and 3 all open CultureActivity and differ only in the "type"
                // extra, while position 1 opens a different screen; any other position does
                // nothing.
                if (position == 0) { // 写字交流
                    Intent intent = new Intent();
                    intent.setClass(CourseListActivity.this, CultureActivity.class);
                    intent.putExtra("type", "write");
                    startActivity(intent);
                }
                if (position == 1) { // 诗词经典
                    openActivity(ExpertAssessmentActivity.class);
                }
                if (position == 2) { // 国学文化
                    Intent intent = new Intent();
                    intent.setClass(CourseListActivity.this, CultureActivity.class);
                    intent.putExtra("type", "culture");
                    startActivity(intent);
                }
                if (position == 3) { // 学习课件
                    Intent intent = new Intent();
                    intent.setClass(CourseListActivity.this, CultureActivity.class);
                    intent.putExtra("type", "study");
                    startActivity(intent);
                }
            }
        });
        // 加载ListView布局
        courseListView = (ListView) findViewById(R.id.course_listview);
        courseList = new ArrayList<>();
        courseAdapter = new CourseAdapter(this, courseList);
        courseListView.setAdapter(courseAdapter);
        // 构造滚动刷新布局
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.course_content);
        // Only pull-from-start is enabled, so the empty onPullUpToRefresh below is not reached.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The label records when this pull started, with the date and time abbreviated,
                // before the request is sent.
                String label = DateUtils.formatDateTime(CourseListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 进行加载
                doRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // 轮播图片加载
        slideShowView = (SlideShowView) findViewById(R.id.mSlideShowView);
        slideShowView.setOnItemClick(this);

    }

    @Override
    protected void onDestroy() {
        // startPlay runs on every successful refresh, so playback is stopped here before the
        // activity is torn down.
        slideShowView.stopPlay();
        super.onDestroy();
    }

    @Override
    protected void initData() {

        imageList = new ArrayList<>();
        sliderList = new ArrayList<>();
        // The request URL joins the base URL string and the course home path, and it stays fixed
        // for the life of the activity.
        url = getString(R.string.baseUrl) + getString(R.string.url_course_new_home);

        regionId = PreferencesUtils.getString(this, "regionId");
        // When no region is stored, a fixed default is used, so the request always carries a
        // regionId.
        if (regionId == null) {
            regionId = "370100";
        }

        doRefresh();


    }

    private void doRefresh() {
        // Called both from initData and from the pull listener; the results arrive later in the
        // listener callbacks, not as a return value.
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("regionId", regionId);
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {

                Log.e("CourseListActivity","onSuccess:"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Only code "0000" replaces data, and any other code shows msg as a toast and
                    // leaves the lists as they were. Because the lists are cleared only in this
                    // branch, a rejected or failed request keeps the previous content on screen.
                    if ("0000".equals(code)) {
                        imageList.clear();
                        sliderList.clear();
                        courseList.clear();
                        // 轮播图片显示
                        String picsilider = jsonObject.getString("picsilider");
                        List<Map<String, Object>> plist = JSONUtil.getlistForJson(picsilider);
                        sliderList.addAll(plist);
                        for (Map<String, Object> map : plist) {
                            // Each slider entry is expected to carry a picUrl; it is appended to
                            // Constant.IMAGE_URL to form the full image address.
                            imageList.add(Constant.IMAGE_URL + map.get("picUrl").toString());
                        }
                        // Old page views are removed before the new URLs are set, and then
                        // playback restarts from the first image.
                        slideShowView.removeAllViews();
                        slideShowView.setImageUrls(imageList);
                        slideShowView.setCurrentItem(0);
                        slideShowView.startPlay();

                        // 分类功能图片显示
                        String columnlist = jsonObject.getString("columnlist");
                        List<Map<String, Object>> clist = JSONUtil.getlistForJson(columnlist);
                        // 自己定义的比较器
                        DeployComparator comparator = new DeployComparator();
                        // 集合进行排序
                        Collections.sort(clist, comparator);
                        courseList.addAll(clist);
                        courseAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                    // Ends the refresh indicator after both the success and the error codes;
                    // onFailure does the same for transport failures.
                    pullToRefreshScrollView.onRefreshComplete();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The error's message is shown as a toast, and the current lists are left
                // untouched.
                ToastUtils.showMessage(error.getMessage());
                pullToRefreshScrollView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_course_category:
                openActivity(SeachListActivity.class);
                break;

        }
    }

    @Override
    public void onImageClick(int postion, View imageView) {
        Intent intent = new Intent();
        // postion indexes sliderList, whose order matches the images given to the slideshow. For
        // example, picJumpurl "detail" with id "12" gives Constant.API_URL2 + "detail?id=12".
        String id = sliderList.get(postion).get("id").toString();
        String jumpUrl = Constant.API_URL2 + sliderList.get(postion).get("picJumpurl").toString() + "?id=" + id;
        String title = sliderList.get(postion).get("title").toString();

        intent.setClass(this, HtmlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", jumpUrl);
        LogUtils.d(jumpUrl);
        this.startActivity(intent);
    }

    /**
     * A raw Comparator that casts each item to a map and compares the "sx" values parsed as int,
     * and a negative result puts o1 first. For example, sx "2" against "5" gives -3, so the first
     * entry sorts ahead. A non-numeric sx makes parseInt throw NumberFormatException.
     */
    class DeployComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Map<String, Object> s1 = (Map<String, Object>) o1;
            Map<String, Object> s2 = (Map<String, Object>) o2;

            return Integer.parseInt(s1.get("sx").toString()) - Integer.parseInt(s2.get("sx").toString());
        }
    }
}
