/*
 * Collects a relation and a phone number and posts them to the server as a new follower of the
 * device this screen was opened for. The device comes from the intent extra "deviceModel" in
 * initData. The logged-in user is read from preferences only when submit runs. If the reply's
 * result is "success", the activity sets RESULT_OK with the extra RESULT = "Add" and finishes,
 * which is what the follower list checks before it reloads. Any other result shows the server's
 * msg in a toast and keeps the screen open.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注添加
 */
public class AttentionAddActivity extends GuoBaseActivity implements View.OnClickListener {
	
	private EditText relationText;
	private EditText phoneText;
	
	private Button backBtn;
	private Button okBtn;
	/**
	 * Device being followed; only its equipment id is used, sent as eiId.
	 */
	private DeviceModel deviceModel;
	
	/**
	 * Raw text read from the inputs at submit time. It is not trimmed, so input made only of
	 * spaces passes the empty checks.
	 */
	private String followerTel;
	private String relation;
	private String phoneNumber;
	
	private TextView titleView;
	
	private User user;
	private String url;

	private  AbHttpUtil abHttpUtil;
	private AbRequestParams abRequestParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id.
		setContentView(R.layout.activity_attention_add);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		relationText = (EditText) findViewById(R.id.relation_text);
		phoneText = (EditText) findViewById(R.id.phone_text);
		

		backBtn = (Button) findViewById(R.id.include_title_head_back);
		okBtn = (Button) findViewById(R.id.okBtn);
		
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("邀请关注");
	}

	@Override
	protected void initData() {
		deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
		abHttpUtil = AbHttpUtil.getInstance(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			submit();
			break;
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the phone first, then the relation, so one click shows at most one toast. It then
	 * posts createUser, followerTel, relation and eiId to baseUrl joined with the attention-add
	 * path.
	 */
	private void submit(){
		followerTel = phoneText.getText().toString();
		relation = relationText.getText().toString();
		if("".equals(followerTel)){
			ToastUtils.showMessage("请输入手机号");
		}else if("".equals(relation)){
			ToastUtils.showMessage("请输入与使用人的关系");
		}else{
			// The user saved in preferences under the key "user" supplies createUser; it is read
			// per submit rather than cached in initData.
			user = (User) PreferencesUtils.getObject(this, "user");
			url = getString(R.string.baseUrl) + getString(R.string.url_attention_add);
			abRequestParams = new AbRequestParams();
			abRequestParams.put("createUser", user.getUserId());
			abRequestParams.put("followerTel", followerTel);
			abRequestParams.put("relation", relation);
			abRequestParams.put("eiId", deviceModel.getEqId());
			abHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        // The reply must carry both msg and result. getString throws JSONException
                        // if either is missing, and that is only logged, so the screen stays open
                        // with no message.
                        JSONObject dataJson = new JSONObject(content);
                        String msg = dataJson.getString("msg");
                        String result = dataJson.getString("result");
                        if("success".equals(result)){
                            Intent intent = new Intent();
                            // AttentionListActivity.onActivityResult compares this value
                            // case-insensitively with "Add" to decide whether to reload.
                            intent.putExtra("RESULT", "Add");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else{
                            ToastUtils.showMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // On a network or HTTP failure the inputs stay filled, so the user can tap OK
                    // again.
                    ToastUtils.showMessage(error.getMessage());
                }
            });
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!"".equals(relationText.getText().toString()) && !"".equals(phoneText.getText().toString())){
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.color.btn_ye);
            }else{
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.color.gray);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
