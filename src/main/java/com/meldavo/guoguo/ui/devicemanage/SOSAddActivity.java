/*
 * Shows and saves a device's family contact numbers: a relation, a father number, a mother number
 * and an SOS number. On creation it reads a DeviceModel from the launching intent, builds a lookup
 * URL and a save URL, and posts a lookup keyed by the device's equipment id and the current user.
 * A successful lookup fills the four input fields and stores the record id. Saving posts the field
 * contents, plus that id when one is known, and on success hands RESULT_OK back to the caller and
 * closes. The id field is the only state shared between loading and saving.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSAddActivity extends GuoBaseActivity implements View.OnClickListener {

    private Button backBtn;
    private Button okBtn;
    private EditText relationText;
    private EditText fatherText;
    private EditText motherText;
    private EditText sosText;
    private TextView titleView;
    /**
     * urlSOSAdd is the save endpoint and urlSOS is the lookup endpoint; initData builds both from
     * the baseUrl string resource followed by a path resource.
     */
    private String urlSOSAdd, urlSOS;
    private DeviceModel deviceModel;
    /**
     * Server-side record id, set only by a successful lookup. While it is null or empty, doAdd
     * sends no id.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_add);
        // initView must run first because initData starts the lookup, whose callback writes into
        // the EditTexts found here.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        relationText = (EditText) findViewById(R.id.relative_text);
        fatherText = (EditText) findViewById(R.id.father_text);
        motherText = (EditText) findViewById(R.id.mother_text);
        sosText = (EditText) findViewById(R.id.sos_text);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.btn_save);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("亲情号码");
    }

    @Override
    protected void initData() {
        // The caller must pass a serializable "deviceModel" extra. Both requests call
        // deviceModel.getEqId(), so without it they throw a NullPointerException.
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        urlSOSAdd = getString(R.string.baseUrl) + getString(R.string.url_device_sos_save);
        urlSOS = getString(R.string.baseUrl) + getString(R.string.url_device_sos);
        doGetSOS();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                doAdd(v);
                break;
            default:
                break;
        }
    }

    private void doGetSOS() {
        AbRequestParams abRequestParams = new AbRequestParams();
        // user and mAbHttpUtil are not declared in this class, so they come from GuoBaseActivity.
        abRequestParams.put("eiImei",deviceModel.getEqId());
        abRequestParams.put("createUser", user.getUserId());

        mAbHttpUtil.post(urlSOS, abRequestParams, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // getString throws JSONException when result, obj or msg is absent. The catch
                    // below then only prints the trace, leaving the fields empty with no message
                    // shown.
                    String result = dataJson.getString("result");
                    String obj = dataJson.getString("obj");
                    String msg = dataJson.getString("msg");
                    if ("success".equals(result)) {
                        // obj holds a JSON object as a string. The map must contain id, family,
                        // dad, mother and sos, because calling toString on a missing key's null
                        // value is not caught here.
                        Map<String,Object> map = JSONUtil.getMapForJson(obj);
                        id = map.get("id").toString();
                        relationText.setText(map.get("family").toString());
                        fatherText.setText(map.get("dad").toString());
                        motherText.setText(map.get("mother").toString());
                        sosText.setText(map.get("sos").toString());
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
            public void onFailure(int statusCode, String content, Throwable error) {
                // Network or HTTP failures only show the error's message; the fields keep whatever
                // they held.
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }


    /**
     * 添加
     *
     */
    private void doAdd(final View v) {
        // Disabling the button stops repeated taps from sending duplicate saves while a post is in
        // flight. Both onSuccess and onFailure re-enable it.
        v.setEnabled(false);
        /** 传递参数 */
        AbRequestParams abRequestParams = new AbRequestParams();
        // The id is included only when the lookup returned a non-empty one. For example, after a
        // lookup gave id "12" the post carries id=12; before any lookup succeeds it carries no id.
        if(id != null && !"".equals(id)){
            abRequestParams.put("id",id);
        }
        abRequestParams.put("family", relationText.getText().toString());
        abRequestParams.put("eiImei",deviceModel.getEqId());
        abRequestParams.put("createUser",user.getUserId());
        // The same user id is sent as both creator and updater.
        abRequestParams.put("updateUser", user.getUserId());
        abRequestParams.put("mother", motherText.getText().toString());
        abRequestParams.put("dad", fatherText.getText().toString());
        abRequestParams.put("sos", sosText.getText().toString());


        /** 开始提交 */
        mAbHttpUtil.post(urlSOSAdd, abRequestParams, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    String result = dataJson.getString("result");
                    String msg = dataJson.getString("msg");
                    if ("success".equals(result)) {
                        ToastUtils.showMessage(msg);
                        Intent intent = new Intent();
                        // A caller using startActivityForResult receives RESULT_OK with the extra
                        // RESULT set to "Add", then this screen finishes.
                        intent.putExtra("RESULT", "Add");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This line runs after a success, a server-reported error or a JSON parse error,
                // so the button is usable again if the screen stays open.
                v.setEnabled(true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The button is re-enabled before the toast so the user can retry after a network
                // failure.
                v.setEnabled(true);
                ToastUtils.showMessage(error.getMessage());
            }
        });

    }
    // TextWatcher，文本监听，用来检测edit text输入框内容的改变
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当edit text没有内容的时候，按钮是灰色的，不可用
            if ("".equals(s)) {
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.color.gray);

            } else {
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.color.btn_ye);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
