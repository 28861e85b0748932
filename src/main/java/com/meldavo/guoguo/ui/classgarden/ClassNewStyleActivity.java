/*
 * Shows a grid of class entries fetched in one POST request and opens a detail screen when an
 * entry is tapped. onCreate builds the views first. It then calls initData, which builds the URL,
 * reads the class id from the launching intent and calls doRefreshData. The response callback
 * refills the list that initView handed to the grid adapter. The adapter and the click listener
 * both read that same list instance, so it is cleared and refilled in place rather than replaced.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassNewStyleActivity extends GuoBaseFragmentActivity {

    private String url;
    private String classId;
    private TextView titleView;
    private GridView classStyleGrid;
    private String title;
    private List<Map<String,Object>> listClassStyle;
    private ClassStyleGridAdapter classStyleGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_new_style);
        // initView has to run before initData because the request started from initData writes
        // into listClassStyle and classStyleGridAdapter, which are created in initView.
        initView();
        initData();
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        titleView.setText("班级风采");

        listClassStyle = new ArrayList<>();
        classStyleGrid = (GridView) findViewById(R.id.class_style_grid);
        classStyleGridAdapter = new ClassStyleGridAdapter(ClassNewStyleActivity.this, listClassStyle);
        classStyleGrid.setAdapter(classStyleGridAdapter);

        classStyleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The grid has no header, so position indexes listClassStyle directly; each entry
                // needs an "id" key for toString to work on.
                bundle.putString("cid", listClassStyle.get(position).get("id").toString());
                bundle.putString("title", "班级风采");
                openActivity(ClassStyleDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        url = getString(R.string.baseUrl) + getString(R.string.url_class_style);
        classId = getIntent().getStringExtra("classId");
        doRefreshData();
    }

    private void doRefreshData() {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("classId", classId);
        // Page 1 with a page size of 1000 asks for the whole set in one response; this screen
        // never requests a second page.
        paramsStyle.put("pageNum", 1);
        paramsStyle.put("pageSize", 1000);
        paramsStyle.put("reqCode", "ClassStyle");
        mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The list is cleared before the response code is checked, so a reply whose code
                // is not "0000" leaves the grid empty instead of showing stale entries.
                listClassStyle.clear();
                List<Map<String, Object>> lists = new ArrayList<>();
                Map<String, Object> userMap;
                userMap = JSONUtil.getMapForJson(content);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if(code.equals("0000")) {
                    String resultJson = String.valueOf(userMap.get("result"));
                    lists = JSONUtil.getlistForJson(resultJson);
                    listClassStyle.addAll(lists);
                }
                // Notifying in both branches makes the grid redraw after a success and also after
                // the list was only cleared.
                classStyleGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
