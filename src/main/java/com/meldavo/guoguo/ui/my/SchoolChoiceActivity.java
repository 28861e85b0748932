/*
 * Loads a region's schools from the server into a list and hands the tapped school back to the
 * calling screen. The result carries the school's id and name, plus a flag saying whether it came
 * from the training-school endpoint. onCreate runs initView, which builds the list and adapter,
 * then initData, which picks the endpoint from the teacher mode and role and starts a load. The
 * endpoint is held in schoolUrl, which the radio buttons and initData change, doRefreshData posts
 * to, and the item click reads. The list is shared between the adapter and the network callbacks.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassModel2Adapter;
import com.meldavo.guoguo.model.ClassModel2;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 */
public class SchoolChoiceActivity extends GuoBaseActivity implements View.OnClickListener {

    /**
     * Backs the adapter, so its positions match the ListView rows; each successful load clears and
     * refills it.
     */
    private List<ClassModel2> list; // 集合
    private ClassModel2Adapter classModel2Adapter; // 适配器
    private ClearEditText clearEditText;

    // 顶部标题栏
    private TextView titleView; // 标题
    private Button backBtn; // 返回按钮
    private LinearLayout layout_radiobutton;
    private RadioButton rb_school;  //综合学校
    private RadioButton rb_rimschool; //培训学校
    private Button schoolSeach; // 搜索
    //区域 regionId
    private String regionId;
    private ListView listView;
    /**
     * Current endpoint. The item click compares it with the training-school URL to derive
     * isTrainSchool.
     */
    private String schoolUrl;

    /**
     * onCreate 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_list);
        initView();
        initData();
    }

    /**
     * 找出xml属性
     */
    @Override
    protected void initView() {
        schoolSeach = (Button) findViewById(R.id.school_seach);
        schoolSeach.setOnClickListener(this);
        clearEditText = (ClearEditText) findViewById(R.id.clear_text);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("选择学校");

        layout_radiobutton = (LinearLayout) findViewById(R.id.layout_radiobutton);

        rb_school = (RadioButton) findViewById(R.id.rb_school);
        // The comprehensive option starts checked, which matches the default URL that initData
        // sets.
        rb_school.setChecked(true);
        rb_rimschool = (RadioButton) findViewById(R.id.rb_rimschool);
        rb_school.setOnClickListener(this);
        rb_rimschool.setOnClickListener(this);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
        // 创建集合接收网络数据
        list = new ArrayList<ClassModel2>();
        // 初始化适配器
        classModel2Adapter = new ClassModel2Adapter(this, list);
        // 设置适配器
        listView.setAdapter(classModel2Adapter);

        // Returns RESULT_OK with extras id, name and isTrainSchool, then closes this screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getName());
                // True only after the training button was chosen or the role is trteacher. For
                // example, baseUrl + "/rest/mobileuser/schlistbynameOrg" gives true, and the
                // url_get_school_byname address gives false.
                intent.putExtra("isTrainSchool", schoolUrl.equals(getString(R.string.baseUrl) + "/rest/mobileuser/schlistbynameOrg"));
                SchoolChoiceActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化网络数据
     */
    @Override
    protected void initData() {
        // Sent as regionId with every request; stays null if the caller put no such extra.
        regionId = getIntent().getStringExtra("regionId");
        schoolUrl = getString(R.string.baseUrl) + getString(R.string.url_get_school_byname);

        //如果是老师，根据老师的角色判断所查询的学校信息
        if ("teacher".equals(PreferencesUtils.getString(this, "teacher_mode"))) {
            // Hiding the radio row stops the teacher from switching. Calling onClick checks the
            // button, sets the URL and sends a request.
            if ("trteacher".equals(user.getRoleCode())) {
                //培训学校
                schoolUrl = getString(R.string.baseUrl) + "/rest/mobileuser/schlistbynameOrg";
                layout_radiobutton.setVisibility(View.GONE);
                onClick(rb_rimschool);
            } else if ("teacher".equals(user.getRoleCode()) && !"0".equals(user.getTeacherschid())) {
                //普通老师
                layout_radiobutton.setVisibility(View.GONE);
                onClick(rb_school);
            }
        } else {
            // Not in teacher mode, so both school types can be chosen, starting from the default
            // URL.
            layout_radiobutton.setVisibility(View.VISIBLE);
        }

        // First load, without a name filter.
        doRefreshData(false);
    }

    private void doRefreshData(boolean isSearch) {
        AbRequestParams params = new AbRequestParams();
        // One page of up to 10000 rows asks for the whole list at once; no further pages are
        // requested.
        params.put("pageSize", 10000);
        params.put("pageNum", 1);
        // searchName is sent only from the search button and only with non-empty text. A radio
        // switch therefore reloads unfiltered even if text was typed.
        if (!("".equals(clearEditText.getText().toString())) && isSearch) {
            params.put("searchName", clearEditText.getText().toString());
        }
        params.put("regionId", regionId);
        Log.e("SchoolChoiceActivity", "doRefreshData:" + regionId);
        mAbHttpUtil.post(schoolUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                stopProgressDialog();
                try {
                    JSONObject dataJson = new JSONObject(content);
                    String msg = dataJson.getString("msg");
                    String code = dataJson.getString("code");
                    String result = dataJson.getString("result");
                    // "0000" means success. The result string is a JSON array turned into maps,
                    // and each map must hold name and id.
                    if ("0000".equals(code)) {
                        list.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        for (Map<String, Object> map : listMap) {
                            ClassModel2 classModel = new ClassModel2();
                            classModel.setName(map.get("name").toString());
                            classModel.setId(map.get("id").toString());
                            list.add(classModel);
                        }
                        classModel2Adapter.notifyDataSetChanged(); //刷新适配器
                    } else {
                        // Any other code shows the server message and keeps the rows already
                        // shown.
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                startProgressDialog("加载中");
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                // On failure the rows are emptied, so no results from an earlier load or other
                // endpoint remain selectable.
                list.clear();
                classModel2Adapter.notifyDataSetChanged(); //刷新适配器
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // 根据id处理点击事件
        switch (view.getId()) {
            case R.id.include_title_head_back:  // 返回
                onBackPressed();
                break;

            case R.id.school_seach: { //搜索
                doRefreshData(true);
                break;
            }
            case R.id.rb_school:  //综合学校
                // Both checked states are set by hand so one option stays on. The default endpoint
                // is restored and reloaded without the filter.
                rb_school.setChecked(true);
                rb_rimschool.setChecked(false);
                schoolUrl = getString(R.string.baseUrl) + getString(R.string.url_get_school_byname);
                doRefreshData(false);
                break;
            case R.id.rb_rimschool:  //培训学校
                // Same as above, but for the training-school endpoint, whose URL marks later picks
                // as isTrainSchool.
                rb_rimschool.setChecked(true);
                rb_school.setChecked(false);
                schoolUrl = getString(R.string.baseUrl) + "/rest/mobileuser/schlistbynameOrg";
                doRefreshData(false);
                break;
            default:
                break;
        }
    }
}
