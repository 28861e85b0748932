/*
 * Shows all courses in a paged grid with pull-to-refresh at both ends, and starts playback of a
 * tapped course. doRefresh posts the current pageNum and pageSize, appends each successful page to
 * moreList, which the adapter shares, and records totalpage from the reply. Pulling down clears
 * moreList and restarts at page 1; pulling up advances pageNum only while it is below totalpage. A
 * tap reads the tapped entry's uu and vu fields to build the playback parameters for PlayActivity.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseNewGridAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程查询全部列表
 */
public class CourseMoreActivity extends GuoBaseActivity {

    private PullToRefreshGridView pullToRefreshGridView;
    private CourseNewGridAdapter courseNewGridAdapter;
    private List<Map<String, Object>> moreList;

    /**
     * pageNum starts at 1 and is sent with every request, and pageSize asks for 15 entries per
     * page. totalpage stays 0 until the first successful reply, so pulling up before then only
     * shows the no-more-data toast.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private String url;
    private int totalpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_more);
        initView();
        initData();
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    protected void initView() {
        moreList = new ArrayList<>();
        courseNewGridAdapter = new CourseNewGridAdapter(this, moreList);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mGridView);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 刷新数据，将页码设置为1
                moreList.clear();
                courseNewGridAdapter.notifyDataSetChanged();
                // The page resets to 1 with moreList emptied just above because doRefresh appends
                // each page; without the clear, page 1 would land after the old rows.
                pageNum = 1;
                doRefresh();
                pullToRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Loads the next page while any remain. With totalpage 3, pulls move pageNum from
                // 1 to 2 and from 2 to 3, and a pull at 3 only shows the toast.
                if (pageNum < totalpage) {
                    String label = DateUtils.formatDateTime(
                            getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // 进行加载
                    pageNum++;
                    doRefresh();
                } else {
                    ToastUtils.showMessage("没有更多数据了");
                }
                pullToRefreshGridView.onRefreshComplete();
            }
        });
        pullToRefreshGridView.setAdapter(courseNewGridAdapter);
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseMoreActivity.this, PlayActivity.class);
                // The entry is read from the grid's adapter and must contain uu, vu, id and name,
                // because a missing key makes toString throw.
                Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                String uuid = map.get("uu").toString();
                String vuid = map.get("vu").toString();

                // uu and vu become the playback bundle passed as the data extra. The intent is
                // then handed, with this activity, to LetvParamsUtil.showIsPlay instead of being
                // started here.
                Bundle bundle = LetvParamsUtil.setVodParams(uuid, vuid, "YOUR_LETV_KEY");
                intent.putExtra("data", bundle);
                intent.putExtra("courseId", map.get("id").toString());
                intent.putExtra("title", map.get("name").toString());
                LetvParamsUtil.showIsPlay(intent, CourseMoreActivity.this);
            }
        });
    }

    @Override
    protected void initData() {

        url = getString(R.string.baseUrl) + getString(R.string.url_course_more);
        doRefresh();
    }

    private void doRefresh() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("pageNum", pageNum);
        abRequestParams.put("pageSize", pageSize);
        // Besides the paging values, every request sends newest as the fixed string 0.
        abRequestParams.put("newest", "0");

        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    // msg is read but not used; getString still throws if it is missing, so such a
                    // reply goes to the catch.
                    jsonObject.getString("msg");

                    // 请求结果码为0000，则访问成功
                    if ("0000".equals(code)) {
                        // totalpage is updated from each successful page, and the new entries are
                        // appended, not swapped in. Any code other than 0000 is ignored with no
                        // message.
                        totalpage = Integer.parseInt(jsonObject.getString("totalpage"));
                        String result = jsonObject.getString("result");
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        moreList.addAll(listMap);
                        courseNewGridAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }
}
