/*
 * Shows one questionnaire and submits the user's answers to it. The questionnaire is loaded by
 * posting baseId and userId to the server. initData parses the reply into the header texts, the
 * limits topicMin and topicMax, and topicList. topicList is the mutable list of topic maps that
 * the adapters and the two answer builders share. askType "2" uses a pull-to-refresh vote list
 * submitted from the title-bar button through getVoted. Every other type uses the form list
 * submitted from the bottom button through getList. Both paths post through upData, which on
 * success updates local counts, locks the adapters and broadcasts a SchoolModel on EventBus.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.AskType1Adapter;
import com.meldavo.guoguo.adapter.AskType2Adapter;
import com.meldavo.guoguo.model.SchoolModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调查问卷
 */
public class AskDetailsActivity extends GuoBaseActivity implements
        View.OnClickListener {

    /** 底部和头部 */
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * rightBtn is the title-bar submit, shown only for type "2"; sendBtn is the bottom submit for
     * every other type. initData toggles their visibility from answerNum.
     */
    private Button backBtn, rightBtn;
    private Button sendBtn;

    /** 基本页面 */
    private TextView tv_title,tv_time_start,tv_time_end;
    private ListView listView;

    /** 参数 */
    private String baseId,userId,title;
    /**
     * sourceType, sourceId and askdetailsId are empty until initData succeeds; upData sends the
     * first two and puts askdetailsId in the commit event.
     */
    private int sourceType;
    private String sourceId;
    private String askdetailsId;// 活动ID
    /** 类型 */
    private String askType;// 1/2
    private AskType1Adapter type1Adapter;
    private AskType2Adapter type2Adapter;

    /**
     * Kept as the raw server text; the value "0" is the only one that makes a submit button
     * visible, and after a successful submit the adapters are set to "1".
     */
    private String answerNum;
    /**
     * Zero means no limit: both the title suffix and the count checks in getVoted and getList skip
     * a bound that is 0.
     */
    private int topicMin, topicMax;

    /**
     * Each map is one topic; initData replaces its "choiceList" JSON text with a parsed list, so
     * later code can cast that entry to List.
     */
    private List<Map<String, Object>> topicList;

    /**
     * initPass must run before initView, because initView writes title into the header; initData
     * then needs baseId and userId from initPass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_details);
        initPass(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Only the three request keys are saved; everything else is reloaded from the server by
     * initData after re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("baseId", baseId);
        outState.putString("userId", userId);
        outState.putString("title", title);
    }

    /**
     * Saved state wins over the launching intent, so a re-created activity keeps the keys it
     * saved; any failure while reading simply leaves the fields null.
     */
    private void initPass(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                baseId = savedInstanceState.getString("baseId");
                userId = savedInstanceState.getString("userId");
                title = savedInstanceState.getString("title");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        baseId = bundle.getString("baseId");
                        userId = bundle.getString("userId");
                        title = bundle.getString("title");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) this
                .findViewById(R.id.ask_scrollview);
        // Pulling stays off until initData learns the type, and it is switched on only for type
        // "2".
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // A pull simply reloads the whole questionnaire, replacing topicList and
                        // the adapter.
                        initData();
                    }
                });

        TextView titleView = (TextView) this
                .findViewById(R.id.include_title_head_title);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        backBtn = (Button) this.findViewById(R.id.include_title_head_back);
        rightBtn = (Button) this.findViewById(R.id.include_title_head_add);
        rightBtn.setBackgroundColor(Color.WHITE);
        rightBtn.setText("提交");
        // Hidden until initData decides the type; the same button is reused as the submit for vote
        // questionnaires.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setTextColor(getResources().getColor(
                R.color.btn_ye));

        backBtn.setOnClickListener(this);
        tv_title = (TextView) this.findViewById(R.id.ask_tv_title);
        tv_time_start = (TextView) this.findViewById(R.id.ask_tv_starttime);
        tv_time_end = (TextView) this.findViewById(R.id.ask_tv_endtime);

        rightBtn.setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.ask_listview_l);

        sendBtn = (Button) this.findViewById(R.id.ask_btn_send);
        sendBtn.setOnClickListener(this);
    }

    /**
     * The request carries only baseId and userId; all parsing and view setup happen in onSuccess
     * on the reply.
     */
    @Override
    protected void initData() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("baseId", baseId);
        abRequestParams.put("userId", userId);
        mAbHttpUtil.post(getString(R.string.baseUrl)
                + getString(R.string.url_mobilequest_selectQuestionnaire),
                abRequestParams,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String msg = jsonObject.getString("msg");
                            String code = jsonObject.getString("code");
                            // Only code "0000" is treated as success; any other code shows the
                            // server's msg and leaves the views as they were.
                            if ("0000".equals(code)) {
                                String result = jsonObject.getString("result");
                                Map<String, Object> map = JSONUtil
                                        .getMapForJson(result);

                                // Integer.parseInt throws if sourceType is absent, because
                                // String.valueOf(null) gives "null"; the outer catch then drops
                                // the whole reply.
                                sourceType = Integer.parseInt(String
                                        .valueOf(map.get("sourceType")));
                                sourceId =  String
                                        .valueOf(map.get("sourceId"));
                                askdetailsId = String.valueOf(map.get("id"));
                                String str_title = String.valueOf(map
                                        .get("name"));
                                String str_start = String.valueOf(map
                                        .get("startDate"));
                                String str_end = String.valueOf(map
                                        .get("endDate"));
                                answerNum = String.valueOf(map.get("answerNum"));
                                // The cast fails for a missing value (unboxing null) or a
                                // non-Integer value, and either case falls back to 0, meaning no
                                // limit.
                                try {
                                    topicMin = (Integer) map.get("topicMin");
                                } catch (Exception e) {
                                    topicMin = 0;
                                }
                                try {
                                    topicMax = (Integer) map.get("topicMax");
                                } catch (Exception e) {
                                    topicMax = 0;
                                }

                                // Example: name "Survey" with topicMax 3 and topicMin 1 becomes
                                // "Survey(最多选择3项,最少选择1项)"; with topicMax 3 and topicMin 0 it
                                // becomes "Survey(最多选择3项)"; with both 0 the name is unchanged.
                                str_title += (topicMax == 0 ? "" : "(最多选择"
                                        + topicMax + "项")
                                        + (topicMin == 0 ? topicMax == 0 ? ""
                                                : ")" : ",最少选择" + topicMin + "项)");
                                tv_title.setText(str_title);
                                tv_time_start.setText("开始时间" + str_start);
                                tv_time_end.setText("结束时间" + str_end);

                                topicList = JSONUtil.getlistForJson(String
                                        .valueOf(map.get("topicList")));
                                askType = String.valueOf(map.get("type"));

                                // Turns each topic's choiceList text into a list in place, so the
                                // adapters, getList, getVoted and the vote-count update all share
                                // the same choice maps.
                                for (Map<String, Object> topic : topicList) {
                                    List<Map<String, Object>> list = JSONUtil
                                            .getlistForJson(String
                                                    .valueOf(topic
                                                            .get("choiceList")));
                                    topic.put("choiceList", list);
                                }
                                // Type "2" gets pull-to-refresh and the title-bar submit; any
                                // other value, including "null", gets the bottom submit.
                                if ("2".equals(askType)) {
                                    pullToRefreshScrollView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    // The submit shows only while answerNum is "0"; any other
                                    // value hides it and is passed to the adapter as well.
                                    rightBtn.setVisibility("0".equals(
                                            answerNum) ? View.VISIBLE
                                            : View.GONE);
                                    sendBtn.setVisibility(View.GONE);
                                    type2Adapter = new AskType2Adapter(
                                            AskDetailsActivity.this, topicList,
                                            R.layout.item_ask_type2, answerNum);
                                    listView.setAdapter(type2Adapter);
                                } else {
                                    pullToRefreshScrollView
                                            .setMode(PullToRefreshBase.Mode.DISABLED);
                                    sendBtn.setVisibility("0".equals(answerNum) ? View.VISIBLE
                                            : View.GONE);
                                    rightBtn.setVisibility(View.GONE);
                                    type1Adapter = new AskType1Adapter(
                                            AskDetailsActivity.this, topicList,
                                            R.layout.item_ask_type1, answerNum);
                                    // The form adapter is handed the scroll view that wraps the
                                    // list.
                                    type1Adapter
                                            .setParentView(pullToRefreshScrollView);
                                    listView.setAdapter(type1Adapter);
                                }
                            } else {
                                ToastUtils.showMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    // Ends the refresh animation when the request finishes, so a pull started by
                    // the user does not keep spinning.
                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        pullToRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Both submit buttons are disabled for the duration of the request, and onFinish re-enables
     * them, so a double tap cannot send twice.
     */
    protected void upData(String answer) {
        sendBtn.setEnabled(false);
        rightBtn.setEnabled(false);
        startProgressDialog(getString(R.string.bqmm_str_loading));
        JSONObject body = new JSONObject();
        try {
            // All three ids are sent as strings; a null field becomes the text "null".
            body.put("sourceId", String.valueOf(sourceId));
            body.put("userId", String.valueOf(userId));
            body.put("sourceType", String.valueOf(sourceType));
            // answer is the JSON array text built by getList or getVoted; it is parsed back so it
            // nests as an array, not as a quoted string.
            body.put("answer", new JSONArray(answer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = body.toString();
        AbRequestParams abRequestParams = new AbRequestParams();
        // The whole body travels as one form field named "answer".
        abRequestParams.put("answer", json);
        mAbHttpUtil.post(getString(R.string.baseUrl)
                + getString(R.string.url_mobilequest_submitAnswer),
                abRequestParams, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String msg = jsonObject.getString("msg");
                            String code = jsonObject.getString("code");
                            // On success both buttons are hidden, so the re-enable in onFinish
                            // does not make them usable again.
                            if ("0000".equals(code)) {
                                rightBtn.setVisibility(View.GONE);
                                sendBtn.setVisibility(View.GONE);
                                if ("2".equals(askType)) {
                                    // For votes, the server counts are mirrored locally instead of
                                    // reloading: each voted topic's first choice gets one added to
                                    // choiceNum.
                                    for (int i = 0; i < topicList.size(); i++) {
                                        Map<String, Object> data = topicList
                                                .get(i);
                                        String topicId = (String) data.get("id");
                                        boolean isVoted = (Boolean) data
                                                .get("voted");
                                        if (isVoted) {
                                            List<Map<String, Object>> choiceList = (List<Map<String, Object>>) data
                                                    .get("choiceList");
                                            if (choiceList != null
                                                    && choiceList.size() > 0) {
                                                String childID = (String) choiceList
                                                        .get(0).get("id");
                                                if (!TextUtils.isEmpty(topicId)
                                                        && !TextUtils
                                                                .isEmpty(childID)) {
                                                    // Example: choiceNum "12" becomes the string "13";
                                                    // it is stored back as text, matching how it was
                                                    // parsed.
                                                    int num = Integer.parseInt(String.valueOf(choiceList
                                                            .get(0).get("choiceNum")));
                                                    choiceList
                                                            .get(0)
                                                            .put("choiceNum",
                                                                    String.valueOf(num + 1));
                                                }
                                            }
                                        }
                                    }
                                    // Setting answerNum to "1" moves the adapter out of the "0"
                                    // state before the list is redrawn.
                                    type2Adapter.setAnswerNum("1");
                                    type2Adapter.notifyDataSetChanged();
                                } else {
                                    type1Adapter.setAnswerNum("1");
                                    type1Adapter.notifyDataSetChanged();
                                }

                                // The event's payload is the list ["askcommit", askdetailsId],
                                // which tells EventBus subscribers that this questionnaire was
                                // answered.
                                SchoolModel model = new SchoolModel();
                                ArrayList<Object> list = new ArrayList<Object>();
                                list.add("askcommit");
                                list.add(askdetailsId);
                                model.setObject(list);
                                EventBus.getDefault().post(model);
                            }
                            // The server msg is shown for every parsed reply, success or not; a
                            // reply that does not parse is dropped silently.
                            ToastUtils.showMessage(msg);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        rightBtn.setEnabled(true);
                        sendBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        ToastUtils.showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ask_btn_send:
            // Focus is moved onto the send button before the answers are read from topicList.
            sendBtn.setFocusable(true);
            sendBtn.setFocusableInTouchMode(true);
            sendBtn.requestFocus();
            sendBtn.requestFocusFromTouch();
            // getList returns null when a required answer is missing or a limit is broken, after
            // it has shown its own message; the request is then skipped.
            String re = getList();
            if (!TextUtils.isEmpty(re)) {
                upData(re);
            }
            break;
        case R.id.include_title_head_back:
            finish();
            break;
        case R.id.include_title_head_add:
            // getVoted returns null only when the count limits fail; with no votes it returns
            // "[]", which still gets submitted.
            String vote = getVoted();
            if(!TextUtils.isEmpty(vote)){
                upData(vote);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the answer array for vote questionnaires: one item per topic whose "voted" flag is
     * true, using that topic's first choice id with empty custom content.
     */
    private String getVoted() {
        String s = null;
        List<String> answerList = new ArrayList<>();
        for (int i = 0; i < topicList.size(); i++) {
            Map<String, Object> data = topicList.get(i);
            String topicId = (String) data.get("id");
            boolean isVoted = (Boolean) data.get("voted");
            if (isVoted) {
                List<Map<String, Object>> choiceList = (List<Map<String, Object>>) data
                        .get("choiceList");
                if (choiceList != null && choiceList.size() > 0) {
                    // Topics whose id or first choice id is empty are skipped and do not count
                    // toward topicMin or topicMax.
                    String childID = (String) choiceList.get(0).get("id");
                    if (!TextUtils.isEmpty(topicId)
                            && !TextUtils.isEmpty(childID)) {
                        String json = answerItem(topicId, childID, "");
                        answerList.add(json);
                    }
                }
            }
        }
        // The limits count answer items; example: topicMax 2 with three voted topics shows
        // "最多选择2项" and returns null.
        if (topicMax > 0 && answerList.size() > topicMax) {
            ToastUtils.showMessage("最多选择" + topicMax + "项");
        } else if (topicMin > 0 && answerList.size() < topicMin) {
            ToastUtils.showMessage("最少选择" + topicMin + "项");
        } else {
            if (answerList.size() == 0) {
                s = "[]";
            } else {
                // Every item gets a trailing comma, and the last one is cut off; example: items A
                // and B give "[A,B]".
                String result = "[";
                for (String item : answerList) {
                    result += item + ",";
                }
                result = result.substring(0, result.length() - 1);
                result += "]";
                s = result;
            }
        }
        return s;
    }

    /**
     * Builds the answer array for form questionnaires by reading each topic's "input" and "type".
     * A missing required answer aborts at once with null. The count limits are checked on the
     * total number of items afterwards.
     */
    private String getList() {
        List<String> answerList = new ArrayList<>();
        for (int i = 0; i < topicList.size(); i++) {
            Map<String, Object> data = topicList.get(i);
            String topicId = (String) data.get("id");
            List<Map<String, Object>> choiceList = (List<Map<String, Object>>) data
                    .get("choiceList");
            // required and type are parsed from text, so a topic without them throws a
            // NumberFormatException here.
            int required = Integer.parseInt(String.valueOf(data.get("required")));
            int type = Integer.parseInt(String.valueOf(data.get("type")));
            // type是否是后台添加的，1单选 2多选 3填空[一个] 4填空[多个] 5填空[内容] 6下拉
            switch (type) {
            // Types 1, 3 and 4 store the chosen choice id as a single string under "input".
            case 1:// 单选
            case 3:
            case 4:
            {
                String input = (String) data.get("input");
                // 前台非空判断
                if(required == 1 && TextUtils.isEmpty(input)){
                    // The first required topic without an answer stops the whole build, and
                    // nothing is sent.
                    ToastUtils.showMessage("*为必填");
                    return null;
                }
                // An answered choice whose map has isCustomContent "1" also sends that choice's
                // own typed "input" text, run through filterEmoji, as its custom content.
                if (!TextUtils.isEmpty(input)) {
                    String childInput = "";
                    for (Map<String, Object> map : choiceList) {
                        String isCustomContent = String.valueOf(map
                                .get("isCustomContent"));
                        if (!"1".equals(isCustomContent)) {
                            continue;
                        }
                        String id = (String) map.get("id");
                        if (id.equals(input)) {
                            childInput = filterEmoji((String) map.get("input"));
                            break;
                        }
                    }
                    String json = answerItem(topicId, input, childInput);
                    answerList.add(json);
                }
                break;
            }
            // Types 2 and 6 store a list of choice ids under "input", and each non-empty id
            // becomes a separate answer item.
            case 2:// 多选
            case 6:
            {
                List<String> inputs = (List<String>) data.get("input");
                // 前台非空判断
                if(required == 1 && (inputs == null || inputs.size() == 0)){
                    ToastUtils.showMessage("*为必填");
                    return null;
                }
                // Each chosen id gets its own custom-content lookup, so two selected "other"
                // choices each keep their own text.
                if (inputs != null) {
                    for (String item : inputs) {
                        if (!TextUtils.isEmpty(item)) {
                            String childInput = "";
                            for (Map<String, Object> map : choiceList) {
                                String isCustomContent = String.valueOf(map
                                        .get("isCustomContent"));
                                if (!"1".equals(isCustomContent)) {
                                    continue;
                                }
                                String id = (String) map.get("id");
                                if (id.equals(item)) {
                                    childInput = filterEmoji((String) map.get("input"));
                                    break;
                                }
                            }
                            String json = answerItem(topicId, item, childInput);
                            answerList.add(json);
                        }
                    }
                }
                break;
            }
            // Type 5 is free text: the topic's own "input" becomes the custom content, and the
            // choice id is the first choice's id, or empty when there are none.
            case 5:// 填空(内容)

            {
                String input = filterEmoji((String) data.get("input"));

                // 前台非空判断
                if(required == 1 && TextUtils.isEmpty(input)){
                    ToastUtils.showMessage("*为必填");
                    return null;
                }
                // Example: text "ok" with a first choice id "c9" gives an item with choiceId "c9"
                // and customcontent "ok".
                String cid = "";
                List<Map<String, Object>> list = (List<Map<String, Object>>) data
                        .get("choiceList");
                if (list != null && list.size() > 0) {
                    cid = (String) list.get(0).get("id");
                }
                if (!TextUtils.isEmpty(input)) {
                    String json = answerItem(topicId, String.valueOf(cid), input);
                    answerList.add(json);
                }
                break;
            }
            default:
                break;
            }

        }
        // The same limits and join as in getVoted; note that each chosen option of a multi-choice
        // topic counts as one item here.
        String s = null;
        if (topicMax > 0 && answerList.size() > topicMax) {
            ToastUtils.showMessage("最多选择" + topicMax + "项");
        } else if (topicMin > 0 && answerList.size() < topicMin) {
            ToastUtils.showMessage("最少选择" + topicMin + "项");
        } else {
            if (answerList.size() == 0) {
                s = "[]";
            } else {
                String result = "[";
                for (String item : answerList) {
                    result += (item + ",");
                }
                result = result.substring(0, result.length() - 1);
                result += "]";
                s = result;
            }
        }
        return s;
    }

    /**
     * Produces one answer element as JSON text, such as
     * {"topicId":"t1","choiceId":"c2","customcontent":""}; null arguments become the text "null".
     */
    private static String answerItem(String topicId, String choiceId,
            String customContent) {
        JSONObject item = new JSONObject();
        try {
            item.put("topicId", String.valueOf(topicId));
            item.put("choiceId", String.valueOf(choiceId));
            item.put("customcontent", String.valueOf(customContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }

    /**
     * 过滤emoji 或者 其他非文字类型的字符的EditText
     */
    public static String filterEmoji(String source) {
        // Null becomes an empty string, so callers can test the result with TextUtils.isEmpty.
        if (source == null) {
            return "";
        }
        // Copying happens only when containsEmoji finds at least one character that
        // isEmojiCharacter rejects; otherwise the original string is returned as is.
        if (containsEmoji(source)) {// 不是emoji过滤他作甚
            StringBuilder buf = null;
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                // Keeps the characters that isEmojiCharacter accepts. An emoji is a UTF-16
                // surrogate pair in 0xD800–0xDFFF, outside every accepted range, so example "hi😀"
                // becomes "hi".
                if (isEmojiCharacter(codePoint)) {
                    if (buf == null) {
                        buf = new StringBuilder(source.length());
                    }
                    buf.append(codePoint);
                }
            }
            // When every character was rejected, the result is a single space rather than an empty
            // string, so a required check on that text still sees content.
            if (buf == null) {
                source = " ";
            } else {
                source = buf.toString();
            }
        }
        return source;

    }

    /**
     * Returns true as soon as one character fails isEmojiCharacter, whatever the actual character
     * is; an empty string gives false.
     */
    public static boolean containsEmoji(String source) {
        boolean isEmoji = false;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    // 判断是否是Emoji
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD. That leaves
        // other control characters and the surrogate range 0xD800–0xDFFF rejected, which is what
        // filterEmoji strips.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
