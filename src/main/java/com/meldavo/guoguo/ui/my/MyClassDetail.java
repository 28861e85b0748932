/*
 * Shows one class membership, passed in as a serialized ClassModel, and lets the user leave the
 * class, cancel an application or clear a rejection, and edit the child's details. initData reads
 * the model, labels its state and picks endpoints by class type; doGetDetail then fills the form
 * from the server. Sex and relation are picked from bottom wheel dialogs. doAdd posts the form to
 * url and doExit posts to exitUrl, and on code "0000" either one returns RESULT_OK with RESULT
 * "Add" so the caller reloads its list. initData depends on initView having bound every view
 * first.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ClassModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 班级详情
 */
public class MyClassDetail extends GuoBaseFragmentActivity implements View.OnClickListener {

    /**
     * Model handed over by the caller; its state drives the labels and the exit caption, and its
     * ids key every request.
     */
    private ClassModel classModel;
    Button btnExit, btnSex, btnRelation, btnProvinceChoice, btnSchool, btnClass, btnGrade;
    TextView titleView;
    EditText stuNameText;
    View btnView;
    Button backBtn;
    View statusView;
    Button btnSave;
    private TextView classStatusText;

    /**
     * Detail endpoint, chosen by class type in initData; doAdd posts to the same URL.
     */
    private String url = "";
    private String exitUrl, relationUrl;
    private String regionId, gradeId, schoolId, classId;

    View sexView;
    View relationView;
    AbWheelView sexWheelView;
    AbWheelView relationWheelView;
    /**
     * Relation options filled by getRelation; each is a map whose "name" entry becomes a wheel
     * label.
     */
    List<Map<String, Object>> listMap;
    private LinearLayout layout_grade;

    /**
     * Kept in a field so onResume can show it again and the button listeners can dismiss it.
     */
    GuoAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        btnExit = (Button) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnView = findViewById(R.id.view_btn);
        statusView = findViewById(R.id.view_state);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSex = (Button) findViewById(R.id.btn_sex);
        btnSave.setOnClickListener(this);
        btnSex.setOnClickListener(this);
        classStatusText = (TextView) findViewById(R.id.class_status);
        btnRelation = (Button) findViewById(R.id.relation_btn);
        btnRelation.setOnClickListener(this);
        btnSchool = (Button) findViewById(R.id.btn_school);
        btnClass = (Button) findViewById(R.id.btn_class);
        btnGrade = (Button) findViewById(R.id.btn_grade);
        layout_grade = (LinearLayout) findViewById(R.id.layout_grade);

        stuNameText = (EditText) findViewById(R.id.stuname_text);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("班级信息");

        btnProvinceChoice = (Button) findViewById(R.id.btn_province_choice);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the "classModel" extra that MyClassActivity puts; every later step in this screen
        // reads this object.
        classModel = (ClassModel) getIntent().getSerializableExtra("classModel");
        listMap = new ArrayList<Map<String, Object>>();
        // State codes: "1" is joined, "2" is pending review, "3" is rejected. Each sets the status
        // text, its color and the exit button caption, and the exit dialog message in onClick
        // follows the same codes.
        if ("1".equals(classModel.getState())) {
            classStatusText.setText("已加入");
            classStatusText.setTextColor(Color.rgb(255, 127, 0));
            btnExit.setText("退出班级");
        } else if ("2".equals(classModel.getState())) {
            classStatusText.setText("待审核");
            classStatusText.setTextColor(Color.rgb(19, 136, 27));
            btnExit.setText("取消申请");
        } else if ("3".equals(classModel.getState())) {
            classStatusText.setTextColor(Color.GRAY);
            classStatusText.setText("被驳回");
            btnExit.setText("清除");
        } else {
            classStatusText.setText("待审核");
            classStatusText.setTextColor(Color.rgb(19, 136, 27));
        }
        // Class type "0" uses the class endpoints and shows the grade row; type "1" uses the
        // teacher-application endpoints and hides it. The relation URL is the same for both.
        if ("0".equals(classModel.getClassType())) {
            relationUrl = getString(R.string.baseUrl) + getString(R.string.url_get_relation);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_exit_class);
            url = getString(R.string.baseUrl) + getString(R.string.url_class_detail);
            layout_grade.setVisibility(View.VISIBLE);
        } else if ("1".equals(classModel.getClassType())) {
            relationUrl = getString(R.string.baseUrl) + getString(R.string.url_get_relation);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_tr_exit_class);
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_teacher_parentapplyinfo);
            layout_grade.setVisibility(View.GONE);
        }
        doGetDetail();
    }

    /**
     * 获取详情
     */
    private void doGetDetail() {
        AbRequestParams abRequestParams = new AbRequestParams();
        // Details are looked up by the model's id (the server's "classuerId"), not by its classId.
        abRequestParams.put("id", classModel.getId());
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject dataJson = new JSONObject(s);
                    String msg = dataJson.getString("msg");
                    String code = dataJson.getString("code");
                    String result = dataJson.getString("result");

                    if ("0000".equals(code)) {
                        // A null map is reported as "no class data" in a toast rather than treated
                        // as an error.
                        Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
                        if (resultMap == null) {
                            ToastUtils.showMessage("班级信息无数据");
                        } else {
                            // Each field is set only when its key is present, so missing keys keep
                            // the layout's default text.
                            if (resultMap.get("childSex") != null) {
                                btnSex.setText(resultMap.get("childSex").toString());
                            }
                            if (resultMap.get("regionName") != null) {
                                btnProvinceChoice.setText(resultMap.get("regionName").toString());
                            }
                            if (resultMap.get("schoolName") != null) {
                                btnSchool.setText(resultMap.get("schoolName").toString());
                            }
                            if (resultMap.get("gradeName") != null) {
                                btnGrade.setText(resultMap.get("gradeName").toString());
                            }
                            if (resultMap.get("className") != null) {
                                btnClass.setText(resultMap.get("className").toString());
                            }
                            if (resultMap.get("stuName") != null) {
                                stuNameText.setText(resultMap.get("stuName").toString());
                            }
                            if (resultMap.get("relation") != null) {
                                btnRelation.setText(resultMap.get("relation").toString());
                            }

                            // Grade row visibility is applied again here, using the same
                            // class-type rule as initData.
                            if ("1".equals(classModel.getClassType())) {
                                layout_grade.setVisibility(View.GONE);
                            } else {
                                layout_grade.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                startProgressDialog("正在加载");
            }

            @Override
            public void onFinish() {
                // onFinish closes the progress dialog opened in onStart; onFailure also closes it.
                stopProgressDialog();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
                stopProgressDialog();
            }
        });
    }

    private void doAdd(View view) {
        // Disabled while the request runs so the form cannot be submitted twice; onFinish or
        // onFailure enables it again.
        btnSave.setEnabled(false);
        AbRequestParams abRequestParams = new AbRequestParams();
        // Sends the model's classId under the "id" key, unlike doGetDetail, which sends the
        // model's id.
        abRequestParams.put("id", classModel.getClassId());
        abRequestParams.put("stuName", stuNameText.getText().toString());
        // Sex maps "男" to "m" and any other non-empty label to "f"; an empty button sends no sex
        // parameter. For example, picking "女" on the wheel sends sex=f.
        if (!"".equals(btnSex.getText().toString())) {
            if ("男".equals(btnSex.getText().toString())) {
                abRequestParams.put("sex", "m");
            } else {
                abRequestParams.put("sex", "f");
            }
        }
        abRequestParams.put("userId", user.getUserId());
        abRequestParams.put("classId", classId);
        abRequestParams.put("relation", btnRelation.getText().toString());
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject dataJson = new JSONObject(s);
                    String msg = dataJson.getString("msg");
                    String result = dataJson.getString("code");
                    // On "0000", the RESULT "Add" extra makes MyClassActivity reload its list. Any
                    // other code keeps this screen open and shows msg.
                    if ("0000".equals(result)) {
                        Intent intent = new Intent();
                        intent.putExtra("RESULT", "Add");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a normal response and a JSON parse error, closing the dialog
                // opened in onStart.
                stopProgressDialog();
            }

            @Override
            public void onStart() {
                startProgressDialog("正在保存");
            }

            @Override
            public void onFinish() {
                btnSave.setEnabled(true);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                stopProgressDialog();
                btnSave.setEnabled(true);
                ToastUtils.showMessage(throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sex:
                //男女
                initWheelSex();
                break;
            case R.id.relation_btn:
                //关系
                initWheelRelation();
                break;
            case R.id.btn_exit:
                // The messages for states 1 to 3 match the button captions set in initData; any
                // other state gets an empty message.
                String message = "";
                if ("1".equals(classModel.getState())) {
                    message = "确认退出吗？";
                } else if ("2".equals(classModel.getState())) {
                    message = "确认取消吗？";
                } else if ("3".equals(classModel.getState())) {
                    message = "确认清除吗？";
                }
                // 退出方法
                alertDialog = new GuoAlertDialog(MyClassDetail.this);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doExit();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // 保存
                doAdd(v);
                break;

        }
    }

    /**
     * 退出班级
     */
    private void doExit() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classId", classModel.getClassId());
        abRequestParams.put("userId", user.getUserId());
        // The current state is sent along with the ids; it is the same value that chose the button
        // caption and the dialog text.
        abRequestParams.put("status", classModel.getState());
        mAbHttpUtil.post(exitUrl, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        // Shows the server's message before finishing; the same RESULT "Add" extra
                        // as in doAdd makes the list reload.
                        ToastUtils.showMessage(msg);
                        Intent intent = new Intent();
                        intent.putExtra("RESULT", "Add");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the progress dialog after both success and parse errors, since onFinish
                // here does nothing.
                stopProgressDialog();
            }

            @Override
            public void onStart() {
                startProgressDialog("正在退出");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
                stopProgressDialog();
            }
        });
    }

    private void initWheelSex() {
        // A fresh view is inflated on every tap; the choose_one layout supplies the wheel (id
        // sex_view) and an OK button.
        sexView = getLayoutInflater().inflate(R.layout.choose_one, null);
        sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);
        List<String> list = new ArrayList<String>();
        list.add("男");
        // Two fixed options; doAdd maps these labels to m and f.
        list.add("女");
        AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);
        sexWheelView.setCenterSelectGradientColors(null);
        sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
        sexWheelView.setCenterSelectStrokeWidth(1);
        sexWheelView.setAdapter(abWheelAdapter);
        sexWheelView.setLabelTextSize(35);
        sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        sexWheelView.setAlpha(0.5f);

        AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);
        Button okBtn = (Button) sexView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the dialog, then reads the label at the wheel's current index from its
                // adapter. The label only goes on the button and is not sent until save.
                AbDialogUtil.removeDialog(view.getContext());
                int index = sexWheelView.getCurrentItem();
                String val = sexWheelView.getAdapter().getItem(index);
                btnSex.setText(val);
            }
        });
    }

    private void getRelation() {
        AbRequestParams abRequestParams = new AbRequestParams();
        // A GET with no parameters; the relation list is the same for both class types.
        mAbHttpUtil.get(relationUrl, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        // The field is cleared and then reassigned to the new list, so
                        // initWheelRelation sees only the latest set.
                        listMap.clear();
                        String result = jsonObject.getString("result");
                        listMap = JSONUtil.getlistForJson(result);

                    } else {
                        ToastUtils.showMessage(msg);
                    }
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

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        // If the exit dialog was showing when the activity paused, it is dismissed and shown again
        // on resume.
        if (alertDialog != null)
            if (alertDialog.isShow()) {
                alertDialog.dismiss();
                alertDialog.show();
            }
        super.onResume();
    }

    private void initWheelRelation() {
        relationView = getLayoutInflater().inflate(R.layout.choose_one, null);
        // Reuses the choose_one layout, so the relation wheel is also found by id sex_view.
        relationWheelView = (AbWheelView) relationView.findViewById(R.id.sex_view);
        List<String> list = new ArrayList<String>();
        // One wheel entry per relation map, taken from its "name" value; with no maps loaded, the
        // wheel has no entries.
        for (Map<String, Object> map : listMap) {
            list.add(map.get("name").toString());
        }
        AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);
        relationWheelView.setCenterSelectGradientColors(null);
        relationWheelView.setCenterSelectStrokeColor(Color.GRAY);
        relationWheelView.setCenterSelectStrokeWidth(1);
        relationWheelView.setAdapter(abWheelAdapter);
        // Unlike the sex wheel, this wheel also sets the value text size.
        relationWheelView.setValueTextSize(35);
        relationWheelView.setLabelTextSize(35);
        relationWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        relationWheelView.setAlpha(0.5f);

        AbDialogUtil.showDialog(relationView, Gravity.BOTTOM);
        Button okBtn = (Button) relationView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen relation label goes on btnRelation, and doAdd sends that text as
                // "relation".
                AbDialogUtil.removeDialog(view.getContext());
                int index = relationWheelView.getCurrentItem();
                String val = relationWheelView.getAdapter().getItem(index);
                btnRelation.setText(val);
            }
        });
    }
}
