/*
 * Shows the user's classes from the server and returns the tapped one to the caller. initView
 * binds an empty list to the adapter, and initData then builds the URL and starts doGetClass. The
 * callback refills that same list and notifies the adapter, so initView has to run first.
 * onItemClick puts the chosen ClassModel into the result under "class", sets RESULT_OK and
 * finishes.
 */
package com.meldavo.guoguo.ui.mycharity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassModelAdapter;
import com.meldavo.guoguo.model.ClassModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级列表
 */

public class ClassListActivity extends GuoBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView titleView;// title
    private Button backBtn;// 后退

    private ListView listView;
    /**
     * This one list backs the adapter; it is refilled in place, never replaced, so the adapter
     * sees every change.
     */
    private List<ClassModel> list;
    private ClassModelAdapter classModelAdapter;

    private String classId;
    private String urlClass;
    Intent intent ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_city_list);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("选择班级");
        listView = (ListView) findViewById(R.id.city_list);
        list = new ArrayList<ClassModel>();
        classModelAdapter = new ClassModelAdapter(this, list);
        listView.setAdapter(classModelAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 网络请求
     */
    private void doGetClass() {
        // Posts the current user's id; the response JSON must contain code, msg and result, or
        // parsing throws before the list is touched.
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        mAbHttpUtil.post(urlClass, abRequestParams,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            String result = jsonObject.getString("result");
                            // The list is cleared before the code is checked, so a response with
                            // any code other than "0000" leaves an empty list on screen.
                            list.clear();
                            if ("0000".equals(code)) {
                                List<Map<String, Object>> listMap = JSONUtil
                                        .getlistForJson(result);
                                for (Map map : listMap) {
                                    ClassModel classModel = new ClassModel();

                                    // Each entry's id and name are copied with toString into a new
                                    // ClassModel, in the order the server returned them.
                                    String id = map.get("id").toString();
                                    classModel.setId(id);
                                    String name = map.get("name").toString();
                                    classModel.setName(name);
                                    list.add(classModel);
                                }
                            }
                            // Runs for both success and error codes, so the display always matches
                            // the refilled or emptied list.
                            classModelAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    // A network failure shows nothing and leaves the list as it was.
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                    }

                });
    }

    @Override
    protected void initData() {
        urlClass = getString(R.string.baseUrl)
                + getString(R.string.url_my_class_list);
        doGetClass();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The extra key "class" must match the key CharityAddActivity reads in its
        // onActivityResult.
        intent = new Intent();
        intent.putExtra("class", list.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                this.onBackPressed();
                break;

            default:
                break;

        }

    }

}
