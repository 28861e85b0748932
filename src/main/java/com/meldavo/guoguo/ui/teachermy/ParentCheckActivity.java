/*
 * Shows one pending parent application to a teacher and lets the teacher approve or reject it. The
 * row picked in ParentCheckListActivity arrives as a map under the "parent" extra, and its "id"
 * keys both requests. initData picks the detail and check endpoints by role and loads the details
 * into the text views. Approve or reject opens a confirmation dialog that calls doCheck with "1"
 * or "3". On success, doCheck broadcasts a count update, sets RESULT_OK, sends a chat command and
 * closes the screen.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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

/**
 * 待审核家长
 */
public class ParentCheckActivity extends GuoBaseActivity implements View.OnClickListener{

  private TextView titleView,regionText,schootText,classText,relationText,stuNameText,sexText,gradeText;
  private Button okBtn,cancelBtn,backBtn;
  private LinearLayout layout_grade;
  /**
   * Holds the most recently built confirmation dialog; each approve or reject tap replaces it, and
   * onResume checks it.
   */
  GuoAlertDialog alertDialog;
  private Intent intent;
  /**
   * Row map from the "parent" extra; its "id" entry is read with toString in both doGetCheck and
   * doCheck, so the extra must carry a non-null "id".
   */
  HashMap map;
  /**
   * Detail endpoint and check endpoint, set in initData from the role code; for a role other than
   * the two handled there, both stay null.
   */
  private String url,urlCheck;

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parent_check);
    // initView must run first, because initData sets the visibility of layout_grade, which
    // initView looks up.
    initView();
    initData();
  }

  @Override
  protected void initView() {
    okBtn = (Button) findViewById(R.id.okBtn);
    cancelBtn = (Button) findViewById(R.id.cancelBtn);
    backBtn = (Button) findViewById(R.id.include_title_head_back);
    okBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.include_title_head_title);
    titleView.setText("待审核家长");
    regionText = (TextView) findViewById(R.id.check_region);
    schootText = (TextView) findViewById(R.id.check_school);
    gradeText = (TextView) findViewById(R.id.check_grade);
    classText = (TextView) findViewById(R.id.check_class);
    stuNameText = (TextView) findViewById(R.id.check_stuname);
    sexText = (TextView) findViewById(R.id.check_sex);
    relationText = (TextView) findViewById(R.id.check_relation);
    layout_grade = (LinearLayout) findViewById(R.id.layout_grade);
  }

    @Override
    protected void onResume() {
        // If the last dialog reports it is showing when the activity resumes, it is dismissed and
        // shown again before the superclass resumes.
        if(alertDialog!=null && alertDialog.isShow()){
            alertDialog.dismiss();
            alertDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void initData() {
        map = (HashMap) getIntent().getSerializableExtra("parent");
        // Training teachers use the "tr" endpoints and never see the grade row; school teachers
        // use the teacher endpoints and get the grade row back.
        if("trteacher".equals(user.getRoleCode())){//培训老师
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_teacher_parentapplyinfo);
            urlCheck = getString(R.string.baseUrl) + getString(R.string.url_tr_teacher_class_check);
            layout_grade.setVisibility(View.GONE);
        }else if("teacher".equals(user.getRoleCode())){//园方老师
            layout_grade.setVisibility(View.VISIBLE);
            url = getString(R.string.baseUrl) + getString(R.string.url_teacher_parentapplyinfo);
            urlCheck = getString(R.string.baseUrl) + getString(R.string.url_teacher_class_check);
        }
        // Called last because the request needs url, which the role branch above has just set.
        doGetCheck();
    }

    /**
     * 审核
     * @param verifyType 1.同意 3.驳回
     */
    private void doCheck(final String verifyType){
        // Sends the application id, the acting teacher's user id and the decision; the approve
        // button passes "1" and the reject button passes "3".
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classUserId",map.get("id").toString());
        abRequestParams.put("userId",user.getUserId());
        abRequestParams.put("verifyType",verifyType);

        mAbHttpUtil.post(urlCheck, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // The code treats "0000" as success; any other code only shows msg, and the
                    // screen stays open for another try.
                    if("0000".equals(code)){
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ParentCheckActivity.this);
                        intent = new Intent();
                        intent.setAction(Constant.ACTION_UPDATE_PARENT_NUM);
                        // ParentCheckListActivity's receiver listens for this action and reloads
                        // its list when it arrives.
                        localBroadcastManager.sendBroadcast(intent);
                        // Set before finish so the list screen gets RESULT_OK in onActivityResult
                        // and refreshes as well.
                        setResult(RESULT_OK);
                        // If either field is missing, JSONException is thrown here after the
                        // broadcast and result have already gone out, so no chat command is sent
                        // and finish is not reached.
                        String classGroupId = jsonObject.getString("classGroupId");
                        String userId = jsonObject.get("userId").toString();
                        // Sends a "parentApply" command to the user id the server returns,
                        // carrying the class group id and the same verifyType, so the other side
                        // learns the decision.
                        ChatHelper.getInstance().sendCMDMessage("parentApply",userId,new String[]{classGroupId,verifyType});
                        finish();
                    }else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取待审核家长信息
     */
    private void doGetCheck(){
        AbRequestParams abRequestParams = new AbRequestParams();
        // Only the application id is sent; the response's "result" object supplies every field
        // shown on screen.
        abRequestParams.put("id",map.get("id").toString());
        mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("ParentCheckActivity","onSuccess:"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Fills each text view from the result map; the role check below repeats the
                    // grade visibility rule from initData, and only non-training teachers read
                    // "gradeName".
                    if("0000".equals(code)){
                        String result = jsonObject.getString("result");
                        Map<String,Object> resultMap = JSONUtil.getMapForJson(result);
                        regionText.setText(resultMap.get("regionName").toString());
                        schootText.setText(resultMap.get("schoolName").toString());
                        classText.setText(resultMap.get("className").toString());
                        relationText.setText(resultMap.get("relation").toString());
                        stuNameText.setText(resultMap.get("stuName").toString());
                        sexText.setText(resultMap.get("childSex").toString());
                        //培训老师看不到年级
                        if("trteacher".equals(user.getRoleCode())){
                            layout_grade.setVisibility(View.GONE);
                        }else{
                            gradeText.setText(resultMap.get("gradeName").toString());
                            layout_grade.setVisibility(View.VISIBLE);
                        }
                    }else if("0410".equals(code)){
                        setResult(RESULT_OK);
                        ToastUtils.showMessage(msg);
                        finish();
                    }else{
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okBtn://同意
                // A new dialog is built on each tap and stored in alertDialog, so onResume only
                // ever looks at the latest one.
                alertDialog = new GuoAlertDialog(this);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage("确定审核通过吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // doCheck only starts an asynchronous post, so the dialog closes at once;
                        // the screen finishes later, in the success callback.
                        doCheck("1");
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.cancelBtn://驳回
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
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.include_title_head_back:
                // Leaving this way sets no result, so the list screen does not refresh through
                // onActivityResult.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
