/*
 * Invites a parent into a class by posting a name and phone number to an endpoint chosen by the
 * user's role. The phone can be typed or filled in from ContactActivity, whose selected SortModel
 * comes back through onActivityResult with spaces removed. The class id comes from the "class" map
 * in the launching intent, so the caller must supply it before OK is tapped. A TextWatcher is
 * defined that enables OK with the btn_ye background only while both fields are filled.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.SortModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherParentAddActivity extends GuoBaseActivity implements View.OnClickListener {

    private String url;
    private Button backBtn, okBtn;
    private ImageView btnContact;
    private SortModel contactModel;
    private TextView titleView;
    private EditText nameText, phoneText;

    private HashMap classMap;
    Intent intent;

    /**
     * Request code for ContactActivity, matched again in onActivityResult.
     */
    private final int RESULT_CONTACT = 210;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_parent_add);
        initView();
        initData();
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields instead of s, so a change in either field yields the right state:
            // both non-empty gives enabled and btn_ye, anything else disabled and gray.
            if (!"".equals(nameText.getText().toString()) && !"".equals(phoneText.getText().toString())) {
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.color.btn_ye);
            } else {
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.color.gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initView() {
        btnContact = (ImageView) findViewById(R.id.btn_contact);
        btnContact.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("邀请家长");

        backBtn = (Button)findViewById(R.id.include_title_head_back);
        okBtn = (Button)findViewById(R.id.okBtn);
        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        nameText = (EditText) findViewById(R.id.name);
        phoneText = (EditText) findViewById(R.id.phone);
    }

    @Override
    protected void initData() {
        // Role "trteacher" posts to url_tr_parent_add; every other role posts to url_parent_add.
        if(user.getRoleCode().equals("trteacher")){
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_parent_add);
        }else{
            url = getString(R.string.baseUrl) + getString(R.string.url_parent_add);
        }


        classMap = (HashMap)getIntent().getSerializableExtra("class");
    }

    /**
     * 邀请家长
     */
    private void doInvationParent(){
        // Name is checked before phone; only exact emptiness is rejected and the phone format is
        // not checked.
        if("".equals(nameText.getText().toString())){
            ToastUtils.showMessage("姓名不能为空");
        }else if("".equals(phoneText.getText().toString())){
            ToastUtils.showMessage("电话不能为空");
        }else{
            AbRequestParams abRequestParams = new AbRequestParams();
            abRequestParams.put("name",nameText.getText().toString());
            abRequestParams.put("phoneno",phoneText.getText().toString());
            abRequestParams.put("userId",user.getUserId());
            // Throws if the intent carried no "class" map or the map has no "id".
            abRequestParams.put("classId",classMap.get("id").toString());
            mAbHttpUtil.post(url,abRequestParams,new AbStringHttpResponseListener(){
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

                        // Both branches show the server's msg and the screen stays open, so
                        // another parent can be invited after success.
                        if("0000".equals(code)){
                            ToastUtils.showMessage(msg);
                        }else{
                            ToastUtils.showMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okBtn:
                doInvationParent();
                break;
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_contact:
                Class<ContactActivity> c = ContactActivity.class;
                Bundle bundle = new Bundle();
                // Opens ContactActivity with an empty bundle; its choice arrives in
                // onActivityResult under RESULT_CONTACT.
                openActivityForResult(c, bundle, RESULT_CONTACT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as backing out of the contact list, leave the phone
        // field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CONTACT:
                    contactModel = (SortModel) data.getSerializableExtra("contact");
                    // Spaces are stripped from the contact's number, e.g. "138 0000 0000" becomes
                    // "13800000000".
                    phoneText.setText(contactModel.getPhone().replaceAll(" ",""));
                    break;
            }
        }
    }
}
