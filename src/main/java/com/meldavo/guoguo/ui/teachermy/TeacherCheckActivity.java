/*
 * Shows one pending teacher application and lets the reviewer approve or reject it. The list
 * screen passes the chosen entry as a serialized map under "teacher". initData picks the detail
 * and review endpoints by role, then doGetCheck loads the details by the entry's id and fills the
 * text views. The ok and cancel buttons each open a confirmation dialog whose positive button
 * calls doCheck. When the server answers "0000", doCheck broadcasts a count update, sets
 * RESULT_OK, sends a chat command to the applicant and closes the screen. initView must run before
 * initData, because initData changes the visibility of the grade row.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.ChatHelper;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCheckActivity extends GuoBaseActivity implements
        View.OnClickListener {
    private Button backBtn, okBtn, cancelBtn;
    private TextView titleView, classText, stuNameText;
    private TextView regionText, schoolText, subjectText;
    private TextView gradeText;
    private LinearLayout layout_grade_container;
    Intent intent;
    /**
     * Holds the most recently opened confirmation dialog so onResume can find it again; it stays
     * null until a button is tapped.
     */
    GuoAlertDialog alertDialog;
    /**
     * The list entry received from the intent; its "id" is sent as "id" when loading details and
     * as "classUserId" when submitting the review.
     */
    private HashMap map;
    private String url, urlCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_check);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // If a confirmation dialog is showing when the screen resumes, it is dismissed and shown
        // again, before the base class resume runs.
        if (alertDialog != null && alertDialog.isShow()) {
            alertDialog.dismiss();
            alertDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.okBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("教师审核");
        regionText = (TextView) findViewById(R.id.check_region);
        schoolText = (TextView) findViewById(R.id.check_school);
        gradeText = (TextView) findViewById(R.id.check_grade);
        classText = (TextView) findViewById(R.id.check_class);
        stuNameText = (TextView) findViewById(R.id.check_name);
        subjectText = (TextView) findViewById(R.id.check_subject);
        layout_grade_container = (LinearLayout) findViewById(R.id.layout_grade_container);
    }

    @Override
    protected void initData() {
        map = (HashMap) getIntent().getSerializableExtra("teacher");
        // The constant comes first, so a null role code takes the else branch; "trteacher" users
        // get the tr_ endpoints and no grade row.
        if ("trteacher".equals(user.getRoleCode())) {
            url = getString(R.string.baseUrl)
                    + getString(R.string.url_tr_teacher_teacherapplyinfo);
            urlCheck = getString(R.string.baseUrl)
                    + getString(R.string.url_tr_teacher_class_check);
            layout_grade_container.setVisibility(View.GONE);
        } else {
            url = getString(R.string.baseUrl)
                    + getString(R.string.url_teacher_teacherapplyinfo);
            urlCheck = getString(R.string.baseUrl)
                    + getString(R.string.url_teacher_class_check);
            layout_grade_container.setVisibility(View.VISIBLE);
        }
        doGetCheck();
    }

    private void doGetCheck() {
        AbRequestParams abRequestParams = new AbRequestParams();
        // The entry must have an "id" key, because toString is called on the value directly.
        abRequestParams.put("id", map.get("id").toString());

        mAbHttpUtil.post(url, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // getString throws JSONException if "code", "result" or "msg" is
                            // missing; the catch below only logs it, so the views stay empty.
                            String code = jsonObject.getString("code");
                            String result = jsonObject.getString("result");
                            String msg = jsonObject.getString("msg");

                            if ("0000".equals(code)) {
                                // This local map shadows the field, so the field still holds the
                                // intent entry that doCheck reads later.
                                Map<String, Object> map = JSONUtil
                                        .getMapForJson(result);
                                // className, regionName, gradeName and schoolName must be present
                                // because toString is called on them directly, while name and
                                // subject fall back to an empty string when absent.
                                classText.setText(map.get("className")
                                        .toString());
                                regionText
                                        .setText(map.get("regionName").toString());
                                gradeText
                                        .setText(map.get("gradeName").toString());
                                schoolText
                                        .setText(map.get("schoolName").toString());
                                stuNameText.setText(map.get("name") != null ? map
                                        .get("name").toString() : "");
                                subjectText
                                        .setText(map.get("subject") != null ? map
                                                .get("subject").toString() : "");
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
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // Network failures only show the error's message as a toast; the screen
                        // stays open with empty fields.
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    private void doCheck(final String verifyType) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classUserId", map.get("id").toString());
        abRequestParams.put("userId", user.getUserId());
        // The same verifyType string is forwarded in the chat command below, so the applicant
        // receives the decision that was submitted.
        abRequestParams.put("verifyType", verifyType);// 1：通过
        // 3：驳回
        mAbHttpUtil.post(urlCheck, abRequestParams,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if ("0000".equals(code)) {
                                // The broadcast reaches the list screen's receiver and makes it
                                // reload.
                                LocalBroadcastManager broadcastManager = LocalBroadcastManager
                                        .getInstance(TeacherCheckActivity.this);
                                intent = new Intent();
                                intent.setAction(Constant.ACTION_UPDATE_TEACHER_NUM);
                                broadcastManager.sendBroadcast(intent);

                                // The result is set before finish so the list's onActivityResult
                                // sees RESULT_OK. Combined with the broadcast above, a successful
                                // review can make the list reload twice.
                                setResult(RESULT_OK);
                                // If "classGroupId" is missing, the JSONException comes after the
                                // broadcast and setResult but before finish, so the screen stays
                                // open.
                                String classGroupId = jsonObject.getString("classGroupId");
                                String toUserId = jsonObject.get("userId").toString();
                                // A "teacherApply" command goes to the applicant in the response's
                                // "userId", carrying the class group id and the verify type, for
                                // example {groupId, "1"} for an approval.
                                ChatHelper
                                        .getInstance()
                                        .sendCMDMessage(
                                                "teacherApply",
                                                toUserId,
                                                new String[]{classGroupId, verifyType});
                                TeacherCheckActivity.this.finish();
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
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // A new dialog is created on each tap and replaces the field; nothing is sent
                // until the positive button is pressed.
                alertDialog = new GuoAlertDialog(TeacherCheckActivity.this);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage("确定审核通过吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // doCheck only starts the request, so the dialog is dismissed right away
                        // without waiting for the response.
                        doCheck("1");
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                break;
            case R.id.include_title_head_back:
                // Leaving this way sets no result, so the list does not reload through
                // onActivityResult.
                onBackPressed();
                break;
            case R.id.cancelBtn:
                alertDialog = new GuoAlertDialog(this);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage("确定驳回吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCheck("3");
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }
}
