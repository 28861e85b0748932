/*
 * Signs a user in with a username, a password and a parent or teacher role, posts them to the
 * server's mobile-login endpoint and, when the reply code is "0000", builds a User from the
 * returned usermessage, stores it in preferences and opens MainActivity. The radio-group listener
 * fills userRole, and check() reads both text fields and stops the login while any of the three is
 * empty. After the user is stored, chatLogin() reads it back from preferences and signs into the
 * chat service with the user id and chat password. The switchFlag extra received at start is
 * passed on to the register and forgot-password screens and decides where a failed chat login
 * leads. The progress dialog opened on the login click is closed from the asynchronous callbacks.
 */
package com.meldavo.guoguo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.ui.chat.SecurityChatActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.MD5Util;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * Handles its own clicks for the close area, login button, register link and forgot-password link
 * through onClick.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText userEdt;
    private EditText psdEdt;

    private RadioGroup roleRg;
    private RadioButton parentRb;
    private RadioButton tearcheRb;
    private TextView forgetPsdTv;

    private Button loginBtn;
    private TextView registerTv;
    private LinearLayout clearLayout;

    /**
     * userName and password are filled only inside check(), so they hold the trimmed values of the
     * last login attempt.
     */
    private String userName;
    private String password;
    /**
     * Stays null until a role radio button is checked; check() and the forgot-password branch both
     * refuse to continue while it is empty.
     */
    private String userRole;
    private String switchFlag;

    /**
     * Filled field by field in the login success callback and later read by getHasClass() for its
     * user id.
     */
    User user = new User();
    /**
     * Reused by the chat-login error callback, which only sets its target class, so that launch
     * carries no extras.
     */
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    // 进度对话框
    private CustomProgressDialog customProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // May be null when the launching intent has no such extra; the values "mainChat" and
        // "securityChat" are the ones compared against later.
        switchFlag = this.getIntent().getStringExtra("switchFlag");

        initView();
        setUpView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the same key that the launching intent uses.
        outState.putString("switchFlag", switchFlag);
    }

    private void initView() {
        clearLayout = (LinearLayout) findViewById(R.id.login_clear_ll);
        clearLayout.setOnClickListener(this);

        userEdt = (EditText) findViewById(R.id.login_username_edt);
        psdEdt = (EditText) findViewById(R.id.login_password_edt);

        roleRg = (RadioGroup) findViewById(R.id.login_role_rg);
        parentRb = (RadioButton) findViewById(R.id.login_parent_rb);
        tearcheRb = (RadioButton) findViewById(R.id.login_tearche_rb);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.login_register_tv);
        registerTv.setOnClickListener(this);
        forgetPsdTv = (TextView) findViewById(R.id.login_forget_password_tv);
        forgetPsdTv.setOnClickListener(this);
    }

    private void setUpView() {
        userEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the username, even a single typed character, clears the password
                // field, so a password is never left paired with a different name.
                psdEdt.setText(null);// 清空密码
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        roleRg.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
    }

    private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // Maps the checked button to the role text that httpLogin sends as roleCode: "parent"
            // or "teacher".
            if (parentRb.getId() == id) {
                userRole = "parent";
                parentRb.setChecked(true);
            } else if (tearcheRb.getId() == id) {
                userRole = "teacher";
                tearcheRb.setChecked(true);
            }
        }
    }

    /**
     * 登录校验
     */
    private boolean check() {
        // Fields are checked in order (name, then password, then role), and only the first gap is
        // reported; with both name and password empty, only the empty-username toast appears.
        // Values are trimmed first, so a name of only spaces counts as empty.
        boolean flag = true;
        userName = userEdt.getText().toString().trim();
        password = psdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            flag = false;
            ToastUtils.showMessage("用户名为空!");
        } else if (TextUtils.isEmpty(password)) {
            flag = false;
            ToastUtils.showMessage("密码为空!");
        } else if (TextUtils.isEmpty(userRole)) {
            flag = false;
            ToastUtils.showMessage("请选择用户类型!");
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Built once per click and used only by the register and forgot-password branches.
        Intent inten = new Intent();
        switch (v.getId()) {
        case R.id.login_clear_ll:
            finish();
            break;
        case R.id.login_btn:
            // The request is sent only when the network is both available and connected; otherwise
            // only a toast is shown.
            if (NetworkUtils.isAvailable(getApplicationContext())
                    && NetworkUtils.isConnected(getApplicationContext())) {
                if (check()) {
                    // The dialog is opened before the request so that the success and failure
                    // callbacks can close it.
                    startProgressDialog(getString(R.string.Is_logining));
                    login();// 登录
                }
            } else {
                ToastUtils.showMessage(R.string.network_isnot_available);
            }
            break;
        case R.id.login_register_tv:// 注册按钮
            inten.putExtra("switchFlag", switchFlag);
            inten.setClass(this, RegisterActivity.class);
            startActivity(inten);
            break;
        case R.id.login_forget_password_tv:// 忘记密码
            // A role is required here because it is forwarded to the password screen as roleCode.
            if (TextUtils.isEmpty(userRole)) {
                ToastUtils.showMessage("请选择用户类型!");
            } else {
                inten.putExtra("switchFlag", switchFlag);
                inten.putExtra("roleCode", userRole);
                inten.setClass(this, ForgetPasswordActivity.class);
                startActivity(inten);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        httpLogin();

    }

    /**
     * 环信登录
     */
    private void chatLogin() {
        // Reads the user that httpLogin's success branch saved just before this call; with no
        // stored user the dialog is closed and no chat login is tried.
        User user = (User) PreferencesUtils.getObject(getApplicationContext(), "user");
        if (user == null) {
            stopProgressDialog();
            return;
        }
        // 环信登录
        final String username = user.getUserId();
        String password = user.getHxpassword();
        // Runs asynchronously; the callbacks below arrive after httpLogin has already started
        // MainActivity and finished this activity.
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名
                ChatHelper.getInstance().setCurrentUserName(username);
                // 注册群组和联系人监听
                ChatHelper.getInstance().registerGroupAndContactListener();
                // 加载群组和会话
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();

            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                // On error only these two switchFlag values lead anywhere: both open
                // SecurityChatActivity and finish. Any other value, including null, leaves the
                // error without a visible response.
                if ("mainChat".equals(switchFlag)) {
                    intent.setClass(LoginActivity.this, SecurityChatActivity.class);
                    startActivity(intent);
                    finish();
                    stopProgressDialog();
                } else if ("securityChat".equals(switchFlag)) {
                    intent.setClass(LoginActivity.this, SecurityChatActivity.class);
                    startActivity(intent);
                    finish();
                    stopProgressDialog();
                }
            }
        });
    }

    /**
     * 拼接参数，发送异步POST请求，获取服务器返回结果 登陆
     */
    private void httpLogin() {
        // Sends the MD5 hash of the trimmed password, never the plain text, together with the role
        // and the registration region held in preferences.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", MD5Util.getMD5(password));
        params.addBodyParameter("roleCode", userRole);
        // A fixed marker sent exactly as written.
        params.addBodyParameter("isNewVersion", "20170801");
        params.addBodyParameter("regProvince", PreferencesUtils.getString(this, "regProvince"));
        params.addBodyParameter("regCity", PreferencesUtils.getString(this, "regCity"));
        params.addBodyParameter("regDistrict", PreferencesUtils.getString(this, "regDistrict"));
        String url = Constant.API_URL + "/rest/mobilelogin/checkMobileLogin";

        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Map<String, Object> userMap = JSONUtil.getMapForJson(result);
                        // String.valueOf turns a missing key into the text "null", so a reply
                        // without "code" fails the "0000" test and shows its msg, which may itself
                        // read "null".
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        String logincode = String.valueOf(userMap.get("logincode"));
                        // Stored before the code is checked, so a failed login also overwrites the
                        // saved logincode.
                        PreferencesUtils.putString(getApplicationContext(), "logincode", logincode);

                        if (code.equals("0000")) {
                            Map<String, Object> map = JSONUtil.getMapForJson(String.valueOf(userMap
                                    .get("usermessage")));
                            String mobile = String.valueOf(map.get("mobile"));
                            // Parsing and re-printing turns the id into plain integer text, so
                            // "007" becomes "7".
                            String userId = String.valueOf(Integer.parseInt(String.valueOf(map
                                    .get("userid"))));
                            String roleCode = "";
                            if (String.valueOf(map.get("rolecode")) != null) {
                                roleCode = String.valueOf(map.get("rolecode"));
                            }
                            // Parents get family address and phone with "" as fallback; teacher
                            // and trteacher accounts get school details plus the family address.
                            // For any other roleCode neither group is set.
                            if ("parent".equals(roleCode)) {
                                user.setFamilyaddress(map.get("familyaddress") != null ? map.get(
                                        "familyaddress").toString() : "");
                                user.setFamilyphone(map.get("familyphone") != null ? map.get(
                                        "familyphone").toString() : "");
                            } else if ("teacher".equals(roleCode)
                                    || "trteacher".equals(roleCode)) {
                                user.setTeacherno(map.get("teacherno").toString());
                                user.setTeacherphone(map.get("teacherphone").toString());
                                user.setTeacherschid(map.get("teacherschid").toString());
                                user.setTeacherschname(map.get("teacherschname").toString());
                                user.setTeacherschreg(map.get("teacherschreg").toString());
                                user.setTeacherschregid(map.get("teacherschregid").toString());
                                user.setFamilyaddress(map.get("familyaddress") != null ? map.get(
                                        "familyaddress").toString() : "");
                            }

                            String hxpassword = String.valueOf(map.get("hxpassword"));
                            String nickName = String.valueOf(map.get("nickname"));
                            String hasClass = String.valueOf(map.get("hasclass"));

                            user.setMobile(mobile != null ? mobile : null);
                            user.setUsername(userName);
                            // The stored password is the same MD5 hash that was sent to the
                            // server.
                            user.setPassword(MD5Util.getMD5(password));
                            user.setUserId(userId != null ? userId : null);
                            user.setRealName(String.valueOf(map.get("realname")) != null ? String
                                    .valueOf(map.get("realname")) : null);
                            user.setRoleName(String.valueOf(map.get("rolename")) != null ? String
                                    .valueOf(map.get("rolename")) : null);
                            user.setPhoto(String.valueOf(map.get("photo")) != null ? String
                                    .valueOf(map.get("photo")) : null);
                            user.setRoleCode(roleCode);
                            user.setSex(String.valueOf(map.get("sex")) != null ? String
                                    .valueOf(map.get("sex")) : null);
                            user.setRegionId(String.valueOf(map.get("regionid")) != null ? String
                                    .valueOf(map.get("regionid")) : null);
                            user.setCard(map.get("cardno").toString());

                            user.setHxpassword(hxpassword != null ? hxpassword : "");
                            user.setNickname(nickName != null ? nickName : "");
                            user.setHasclass(hasClass != null ? hasClass : "");

                            // userId, the IsLoginHome flag and the serialized user are written
                            // before chatLogin(), which depends on reading "user" back.
                            PreferencesUtils.putString(getApplicationContext(), "userId", userId);
                            PreferencesUtils.putBoolean(getApplicationContext(), "IsLoginHome",
                                    true);
                            PreferencesUtils.saveObject(getApplicationContext(), "user", user);

                            // MainActivity is started and this activity finished right away,
                            // without waiting for the chat login result.
                            chatLogin();

                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            LoginActivity.this.startActivity(intent);
                            LoginActivity.this.finish();

                        } else {
                            // A code other than "0000" only shows the server's message; the user
                            // stays on this screen to try again.
                            ToastUtils.showMessage(msg);
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only exception code 0 gets a network toast; every other failure just
                        // closes the dialog.
                        if (error.getExceptionCode() == 0) {
                            ToastUtils.showMessage(R.string.network_unavailable);
                        }
                        stopProgressDialog();
                    }
                });
    }

    // 是否有班级
    private void getHasClass() {
        // Posts the user id to the has-class endpoint. A "0000" reply with hasclass "1" returns
        // RESULT_OK to the caller and finishes; any other non-empty hasclass shows a toast and
        // finishes without a result; any other code shows the server message.
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);

                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                if (code.equals("0000")) {
                    String hasclass = String.valueOf(userMap.get("hasclass"));
                    // A missing hasclass key becomes the text "null", which is not "1" and so
                    // takes the "not in any class" branch.
                    if (hasclass != null && !hasclass.equals("")) {
                        if (hasclass.equals("1")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showMessage("您还未加入任何班级");
                            finish();
                        }
                    }
                } else {
                    ToastUtils.showMessage(msg);
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (error.getExceptionCode() == 0) {
                }
                stopProgressDialog();
            }
        };

        RequestParams params = new RequestParams();
        // The id comes from the user field, which only the login success callback fills.
        params.addBodyParameter("userId", user.getUserId());

        // The address is built from string resources, not from the Constant.API_URL base that
        // httpLogin uses.
        String url = getString(R.string.baseUrl) + getString(R.string.url_hasclass);
        // 请求是否有班级
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);

    }
}
