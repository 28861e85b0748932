/*
 * Lets a teacher write a notice or announcement and publish it to one or more classes picked from
 * a checkable list. onCreate wires the views, then initData builds the endpoint URLs and fetches
 * the teacher's classes into classlist, the list the ClassChoiceAdapter displays and whose "check"
 * flags decide the targets. Tapping OK runs doCreateNoticeMore, which validates type, title and
 * content, posts the checked classes as a JSON array, and on a "0000" reply broadcasts a Result
 * with code 100 on EventBus, sends one group chat message per created notice and closes with
 * RESULT_OK. doSubmit is a single-class variant that targets the class map passed in the intent.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassChoiceAdapter;
import com.meldavo.guoguo.model.NoticeModel;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.EmojiTextWatcher;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNoticAddActivity extends GuoBaseActivity implements View.OnClickListener {

    private Button backBtn,okBtn;
    private TextView titleView;
    AbRequestParams abRequestParams;
    /**
     * typeValue starts empty, meaning no type chosen yet; the radio listener sets it to "1" or
     * "2", and both submit paths refuse to send while it is still empty.
     */
    private String url,urlDetail,urlGetClassList,urlCreateNotice,typeValue = "";

    /**
     * Map read from the intent extra "class"; only its "id" entry is used, by doSubmit.
     */
    private HashMap classMap;

    private EditText titleText,contentText;

    private RadioGroup type;
    private ClassChoiceAdapter classChoiceAdapter;
    private ListView listView;

    /**
     * Backing list shared with classChoiceAdapter; each loaded map gets "check" set to false, and
     * the maps whose "check" is true become the notice targets.
     */
    private List<Map<String, Object>> classlist;


    private NoticeModel noticeModel;

    /**
     * noticeGroupList holds the server's per-class results (classGroupId, noticeId) after a
     * successful create; checkList is rebuilt from classlist on every submit.
     */
    private List<Map<String, Object>> noticeGroupList, checkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_notice_add);
        // initView must run first because the class-list callback started by initData clears
        // classlist and notifies classChoiceAdapter, both created in initView.
        initView();
        initData();
    }

    /**
     * 创建多班级通知
     */
    private void doCreateNoticeMore(){
        // Checks run in the order type, title, content and stop at the first failure with a toast,
        // so nothing is sent; only an exactly empty string fails, so a title of spaces passes.
        if("".equals(typeValue)){
            ToastUtils.showMessage("请选择类型");
        }else if("".equals(titleText.getText().toString())){
            ToastUtils.showMessage("请输入标题");
        }else if("".equals(contentText.getText().toString())){
            ToastUtils.showMessage("请输入内容");
        }else{
            // Cleared on each attempt so repeated taps do not pile up duplicate targets.
            checkList.clear();

            for(Map<String, Object> map : classlist){
                // The null test guards the unboxing cast, which would throw a NullPointerException
                // for a map without a "check" entry.
                if(map.get("check") != null && (boolean) map.get("check")){
                    checkList.add(map);
                }
            }

            if(checkList.size() == 0){
                ToastUtils.showMessage("请选择目标班级");
            }else {
                // For two checked classes the array becomes, e.g.,
                // [{"id":"12","classType":"1"},{"id":"15","classType":"2"}], sent as the
                // "listclass" string.
                JSONArray jsonArray = new JSONArray();

                //组装创建通知所需的参数
                for (Map<String, Object> map : checkList) {
                    JSONObject object = new JSONObject();
                    try {
                        // A map missing "id" or "classType" makes toString throw a
                        // NullPointerException, which this JSONException catch does not handle.
                        object.put("id",map.get("id").toString());
                        object.put("classType",map.get("classType").toString());
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Disabled so a second tap cannot post again while the request is in flight;
                // onFinish turns it back on whatever the outcome.
                okBtn.setEnabled(false);
                AbRequestParams abRequestParams = new AbRequestParams();
                abRequestParams.put("title", titleText.getText().toString());
                abRequestParams.put("content", contentText.getText().toString());
                abRequestParams.put("type", typeValue);
                abRequestParams.put("listclass", jsonArray.toString());
                abRequestParams.put("userId", user.getUserId());
                mAbHttpUtil.post(urlCreateNotice, abRequestParams, new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        okBtn.setEnabled(true);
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
                            // Cleared before the code check, so an error reply leaves the list
                            // empty.
                            noticeGroupList.clear();
                            if ("0000".equals(code)) {
                                Result reqResult = new Result();
                                reqResult.setCode(100);
                                // Subscribers to Result events receive code 100 as the signal that
                                // notices were created.
                                EventBus.getDefault().post(reqResult);

                                String result = jsonObject.getString("result");
                                List<Map<String, Object>> list = JSONUtil.getlistForJson(result);
                                // The chat message body is the "content" field of the server
                                // reply, not the text typed into contentText.
                                String tempcontent = jsonObject.getString("content");

                                noticeGroupList.addAll(list);

                                //传递创建成功的通知ID给群聊
                                for (Map<String, Object> map : noticeGroupList) {
                                    // One group message per returned entry, sent to that entry's
                                    // classGroupId and carrying its noticeId.
                                    sendGroupMessage(map.get("classGroupId").toString(), map.get("noticeId").toString(), tempcontent);
                                }
                                // RESULT_OK tells a caller that started this screen for a result
                                // that the notice was published.
                                TeacherNoticAddActivity.this.setResult(RESULT_OK);
                                TeacherNoticAddActivity.this.finish();

                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送群聊信息
     */
    private void sendGroupMessage(String groupId, String noticeId, String content) {
        // Builds a text group-chat message from the current user to groupId with a fresh random
        // UUID as id; noticeId travels as the integer attribute "status", so a non-numeric id
        // makes Integer.parseInt throw NumberFormatException.
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.GroupChat);

        msg.setFrom(user.getUserId());

        msg.setTo(groupId);

        msg.setMsgId(UUID.randomUUID().toString());

        msg.setAttribute("status", Integer.parseInt(noticeId));

        TextMessageBody body = new TextMessageBody(content);

        msg.addBody(body);

        // The message is stored through saveMessage before sending; the send is given no callback,
        // so its success or failure is not observed here.
        EMChatManager.getInstance().saveMessage(msg);
        EMChatManager.getInstance().sendMessage(msg, null);
    }

    /**
     * 获取班级列表
     */
    private void doGetClassList(){
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId",user.getUserId());
        mAbHttpUtil.post(urlGetClassList, abRequestParams, new AbStringHttpResponseListener() {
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
                    // Cleared before the code check, so an error reply empties the list; the
                    // adapter is notified in both cases.
                    classlist.clear();
                    if ("0000".equals(code)) {
                        String result = jsonObject.getString("result");
                        List<Map<String, Object>> list = JSONUtil.getlistForJson(result);
                        for(Map<String, Object> map : list){
                            // Every class starts unchecked, giving each map the "check" entry
                            // doCreateNoticeMore reads.
                            map.put("check", false);
                        }
                        classlist.addAll(list);
                    }else{
                        ToastUtils.showMessage(msg);
                    }
                    classChoiceAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initView() {
        classlist = new ArrayList<Map<String, Object>>();
        listView = (ListView) findViewById(R.id.class_list);
        classChoiceAdapter = new ClassChoiceAdapter(this,classlist);
        listView.setAdapter(classChoiceAdapter);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("发布公告");

        titleText = (EditText) findViewById(R.id.notice_title);
        contentText = (EditText) findViewById(R.id.notice_content);

        type = (RadioGroup)findViewById(R.id.notice_type);
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label of the checked button decides the value: "通知" maps to "1", any other
                // label to "2".
                String typeString = ((RadioButton) findViewById(type
                        .getCheckedRadioButtonId())).getText().toString().trim();
                if("通知".equals(typeString)){
                    typeValue = "1";
                }else{
                    typeValue = "2";
                }
            }
        });
        titleText.addTextChangedListener(new EmojiTextWatcher(this,titleText));
        contentText.addTextChangedListener(new EmojiTextWatcher(this, contentText));
    }

    /**
     * 创建单班级通知
     */
    private void doSubmit(){
        if("".equals(typeValue)){
            ToastUtils.showMessage("请选择类型");
        }else if("".equals(titleText.getText().toString())){
            ToastUtils.showMessage("请输入标题");
        }else if("".equals(contentText.getText().toString())){
            ToastUtils.showMessage("请输入内容");
        }else {
            okBtn.setEnabled(false);
            // Stored in the field abRequestParams, unlike doCreateNoticeMore, which uses a local.
            abRequestParams = new AbRequestParams();
            abRequestParams.put("title", titleText.getText().toString());
            abRequestParams.put("content", contentText.getText().toString());
            abRequestParams.put("type", typeValue);
            // Requires the intent to have supplied a "class" map with an "id"; otherwise this line
            // throws.
            abRequestParams.put("classId",classMap.get("id").toString());
            abRequestParams.put("userId",user.getUserId());
            mAbHttpUtil.post(url,abRequestParams,new AbStringHttpResponseListener(){
                @Override
                public void onStart(){
                }

                @Override
                public void onFinish(){
                }

                @Override
                public void onSuccess(int statusCode, String content){
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if("0000".equals(code)){
                            Result result = new Result();
                            result.setCode(100);
                            EventBus.getDefault().post(result);
                            finish();
                            ToastUtils.showMessage(msg);
                        }else{
                            ToastUtils.showMessage(msg);
                        }
                        // Re-enabled here and in onFailure rather than in onFinish, which is empty
                        // in this listener.
                        okBtn.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error){
                    ToastUtils.showMessage(error.getMessage());
                    okBtn.setEnabled(true);
                }
            });

        }
    }

    @Override
    protected void initData() {
        //班级信息
        classMap = (HashMap)getIntent().getSerializableExtra("class");

        // Each endpoint is the baseUrl string resource followed by its own path resource.
        url = getString(R.string.baseUrl) + getString(R.string.url_teacher_notice_add);
        urlDetail = getString(R.string.baseUrl) + getString(R.string.url_teacher_notice_detail);
        urlGetClassList = getString(R.string.baseUrl) + getString(R.string.url_get_class_list);
        urlCreateNotice = getString(R.string.baseUrl) + getString(R.string.url_createnoticemore);

        noticeGroupList = new ArrayList<Map<String, Object>>();

        checkList = new ArrayList<Map<String, Object>>();

        //获取班级列表
        doGetClassList();
    }

    @Override
    public void onClick(View v) {
        // The OK button always takes the multi-class path.
        switch (v.getId()){
            case R.id.okBtn:
                doCreateNoticeMore();
                break;
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
