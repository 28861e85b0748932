/*
 * Fills a screen with three server-fed sections for the user's region: a two-line horizontal grid
 * sorted by "sort", an image slideshow, and a recommended list. onCreate runs initView, which
 * creates the lists and wires every view and click handler, and then initData, which chooses
 * regionId and the URL and calls doRefresh. doRefresh posts userId and regionId, then clears and
 * refills the four lists that the grid, the slideshow and the list adapter read from. Grid taps
 * open CultureActivity for a school and slide taps open HtmlActivity. List taps build a
 * PlayActivity intent from the row's "uu" and "vu" values and pass it to
 * LetvParamsUtil.showIsPlay.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.FamousListAdapter;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.campus.FamousSchoolListActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SlideGridView;
import com.meldavo.guoguo.view.SlideShowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamousSchoolActivity extends GuoBaseFragmentActivity implements SlideGridView.SlideGridViewItemClick {

    private View backView;
    private SlideGridView horizontalListView;
    private Button btnFamousMore, btnFamousAll;
    private ListView mListView;
    private SlideShowView mSlideShowView;
    private FamousListAdapter famousListAdapter;
    /**
     * Grid entries, sorted ascending by their "sort" field before they are handed to the grid.
     */
    private List<Map<String, Object>> formlist;
    /**
     * Slide entries; entry i matches slide i because imageList is built from the same parsed list
     * in the same order.
     */
    private List<Map<String, Object>> picsilider;
    /**
     * FamousListAdapter holds this list by reference, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> recomlist;
    private List<String> imageList;
    private PullToRefreshScrollView courseContent;
    private LinearLayout famousLayout;
    private String moreUrl, url;
    private String regionId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_famous_school);
        initView();
        initData();


    }

    /**
     * Opens SeachListActivity with "type" set to "famous" in the bundle passed to openActivity.
     */
    public void rightClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "famous");

        openActivity(SeachListActivity.class, bundle);
    }

    @Override
    protected void initView() {
        // The lists are created before the adapter, because FamousListAdapter is given recomlist
        // itself.
        formlist = new ArrayList<>();
        picsilider = new ArrayList<>();
        recomlist = new ArrayList<>();
        imageList = new ArrayList<>();
        btnFamousAll = (Button) findViewById(R.id.btn_famous_all);
        btnFamousMore = (Button) findViewById(R.id.btn_famous_more);
        btnFamousAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(FamousSchoolListActivity.class);
            }
        });
        btnFamousMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(FamousSchoolMoreListActivity.class);
            }
        });
        mSlideShowView = (SlideShowView) findViewById(R.id.mSlideShowView);
        mSlideShowView.setOnItemClick(new SlideShowView.SlideShowItemClick() {

            @Override
            public void onImageClick(int postion, View view) {
                Intent intent = new Intent();
                // The slide position indexes picsilider directly, and the "picJumpurl", "title"
                // and "id" of that entry form the HtmlActivity extras.
                String url = picsilider.get(postion).get("picJumpurl").toString();
                String title = picsilider.get(postion).get("title").toString();
                String channel_ID = picsilider.get(postion).get("id").toString();
                intent.setClass(FamousSchoolActivity.this, HtmlActivity.class);
                intent.putExtra("title", title);
                // For example, picJumpurl "a/b" with id 7 gives API_URL2 + "a/b?id=7".
                intent.putExtra("url", Constant.API_URL2+url + "?id=" + channel_ID);
                LogUtils.d(url);
                startActivity(intent);
            }
        });
        courseContent = (PullToRefreshScrollView) findViewById(R.id.course_content);
        // Only pull-down is enabled, so onPullUpToRefresh does nothing.
        courseContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        courseContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                doRefresh();
                // The indicator is closed as soon as doRefresh has issued the request, not when
                // the response listener runs.
                courseContent.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        backView = findViewById(R.id.include_common_title_left_layout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.famous_listview);
        famousListAdapter = new FamousListAdapter(FamousSchoolActivity.this, recomlist);
        horizontalListView = (SlideGridView) findViewById(R.id.famous_slidegridview);
        horizontalListView.setType(1);
        horizontalListView.setLineMode(SlideGridView.Mode.TWOLINE);
        horizontalListView.setPosition(17);
        horizontalListView.setSlideGridViewItemClick(new SlideGridView.SlideGridViewItemClick() {
            @Override
            public void onItemClick(SlideGridView gridView, AdapterView<?> parent, View view, int finalI) {
                // Reads the tapped item from the adapter of the grid that was clicked; its "name"
                // and "code" values become the schoolname and schoolcode extras.
                Map map = (Map) parent.getAdapter().getItem(finalI);
                Intent intent = new Intent(FamousSchoolActivity.this, CultureActivity.class);
                intent.putExtra("type", "school");
                intent.putExtra("schoolname",map.get("name").toString());
                intent.putExtra("schoolcode",map.get("code").toString());
                startActivity(intent);
            }
        });
        mListView.setAdapter(famousListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FamousSchoolActivity.this, PlayActivity.class);
                Map map = (Map) parent.getAdapter().getItem(position);
                // The row's "uu" and "vu" values go to LetvParamsUtil.setVodParams to build the
                // playback bundle. The finished intent is handed to showIsPlay rather than started
                // here.
                String uu = map.get("uu").toString();
                String vu = map.get("vu").toString();
                Bundle bundle = LetvParamsUtil.setVodParams(uu, vu, "YOUR_LETV_KEY");
                intent.putExtra("data", bundle);
                intent.putExtra("courseId", map.get("id").toString());
                intent.putExtra("title", map.get("name").toString());
                LetvParamsUtil.showIsPlay(intent, FamousSchoolActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        regionId = PreferencesUtils.getString(FamousSchoolActivity.this, "regionId");
        // When no regionId has been stored, the fixed value "370100" is sent.
        if (regionId == null) {
            regionId = "370100";
        }
        url = getString(R.string.baseUrl) + getString(R.string.url_famous_home);
        moreUrl = getString(R.string.baseUrl) + getString(R.string.url_famous_more);

        doRefresh();

    }

    /**
     * Interface callback for grid clicks. It opens CultureActivity with the fixed schoolname
     * "school" and no schoolcode, unlike the listener set on the grid in initView, which passes
     * the tapped item's values.
     */
    @Override
    public void onItemClick(SlideGridView gridView, AdapterView<?> parent, View view, int finalI) {
        Intent intent = new Intent();
        intent.putExtra("type", "school");
        intent.putExtra("schoolname", "school");
        intent.setClass(FamousSchoolActivity.this, CultureActivity.class);
        startActivity(intent);
    }

    /**
     * Posts userId and regionId to url and rebuilds every section from one JSON response; the
     * first load and each pull-down both run this.
     */
    private void doRefresh() {
        AbRequestParams params = new AbRequestParams();
        // Without a logged-in user, userId is sent as an empty string.
        if (user != null) {
            params.put("userId", user.getUserId());
        } else {
            params.put("userId", "");
        }
        params.put("regionId", regionId);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // All four lists are cleared before any parsing, so a JSONException partway
                    // through leaves them empty or partly filled when the catch block redraws the
                    // list.
                    formlist.clear();
                    picsilider.clear();
                    recomlist.clear();
                    imageList.clear();
                    JSONObject jsonObject = new JSONObject(content);
                    String reformlist = jsonObject.getString("reformlist");

                    List<Map<String, Object>> cofromlist = JSONUtil.getlistForJson(reformlist);
                    DeployComparator comparator = new DeployComparator();
                    // Grid items are ordered by ascending "sort" before the grid receives them.
                    Collections.sort(cofromlist, comparator);
                    formlist.addAll(cofromlist);
                    // Existing grid child views are removed before the new items are applied, and
                    // the grid is then reset to its first page.
                    horizontalListView.removeAllViews();
                    horizontalListView.setImageUrls(formlist);
                    horizontalListView.setCurrentItem(0);

                    String picSiliderList = jsonObject.getString("picsilider");
                    List<Map<String, Object>> picsiliderlist = JSONUtil.getlistForJson(picSiliderList);
                    for (Map<String, Object> map : picsiliderlist) {
                        imageList.add(Constant.IMAGE_URL + map.get("picUrl").toString());
                    }
                    // picsilider is filled from the same parsed list that produced imageList,
                    // which keeps slide positions and entries aligned.
                    picsilider.addAll(picsiliderlist);

                    String recomList = jsonObject.getString("recomlist");
                    List<Map<String, Object>> recomlist1 = JSONUtil.getlistForJson(recomList);
                    recomlist.addAll(recomlist1);

                    mSlideShowView.removeAllViews();
                    mSlideShowView.setImageUrls(imageList);
                    mSlideShowView.startPlay();
                    // The slideshow is reset to the first slide on every successful refresh,
                    // whatever the number of images.
                    mSlideShowView.setCurrentItem(0);

                    // The recommended list is redrawn only after recomlist has been refilled.
                    famousListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    famousListAdapter.notifyDataSetChanged();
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
                // A failed request only shows a toast, and all sections keep their previous data.
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    class DeployComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Map<String, Object> s1 = (Map<String, Object>) lhs;
            Map<String, Object> s2 = (Map<String, Object>) rhs;
            // With "sort" values "2" and "5" the result is 2 - 5 = -3, so the "2" item comes
            // first. A non-numeric "sort" throws NumberFormatException, which the JSONException
            // catch does not handle.
            return Integer.parseInt(s1.get("sort").toString()) - Integer.parseInt(s2.get("sort").toString());
        }

    }

}
