/*
 * Lets a teacher manage the members of one class, passed in as the "class" extra, whose "id" goes
 * into every request. doRefreshData loads the member list page by page from a role-dependent
 * endpoint into a swipe-menu list, with pull-down reload and pull-up paging. Swipe actions, two
 * dialogs and a popup menu delegate or revoke parent powers, transfer the class, delete members,
 * exit or disband the class, and open related screens. Most server calls reload page 1 by setting
 * currentPage to 1 before calling doRefreshData. Each response is parsed as JSON and treated as a
 * success only when "code" is "0000". initView must run before initData, and
 * registerThisRefreshReceiver before any broadcast is sent.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.ChatHelper;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.MemberModelAdapter;
import com.meldavo.guoguo.adapter.ParentsAdapter;
import com.meldavo.guoguo.adapter.TeachersAdapter;
import com.meldavo.guoguo.model.MemberModel;
import com.meldavo.guoguo.model.ParentsModel;
import com.meldavo.guoguo.model.TeacherModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师版列表
 */
public class TeacherClassManageActivity extends GuoBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

    private Button backBtn;//返回
    private TextView titileView;//标题
    private SwipeMenuListView listView;
    private AbPullToRefreshView abPullToRefreshView;//刷新加载更多
    /**
     * Backing list shared with memberModelAdapter; swipe-menu positions index into it. It is
     * cleared when page 1 arrives and appended to for later pages.
     */
    private List<MemberModel> memberModelList;
    private MemberModelAdapter memberModelAdapter;

    /**
     * Reused by the add-member button; the popup menu builds its own intents.
     */
    Intent intent;
    /**
     * Request code for MemberAddActivity; onActivityResult reloads from page 1 only when that
     * screen returns RESULT_OK under this code.
     */
    private final int RESULT_ADD = 251;

    /**
     * Rebuilt each time the transfer dialog opens and filled asynchronously by doSearchData, so
     * positions clicked in that dialog match this list.
     */
    private List<TeacherModel> teacherModelList;
    /**
     * Rebuilt for each entrust dialog; its indices line up with the dialog list's positions, which
     * the OK button uses to turn checked rows into ids.
     */
    private List<ParentsModel> parentsModelList;
    /**
     * The most recently opened dialog; the network callbacks dismiss whatever dialog this holds
     * when they finish.
     */
    private AlertDialog ad;
    private Context context;
    /**
     * Raw map from the "class" extra; it must contain "id", which every request reads, and
     * "status", which doExit reads.
     */
    private HashMap classMap;
    /**
     * Set in initData only for the role codes "teacher" and "trteacher"; doRefreshData posts to
     * url and doDel to urlDel.
     */
    private String url, urlDel;
    private String exitUrl;//教师，退出班级接口
    private String removeClassUrl;//删除班级
    private Button entrustParentsBtn;//委托家长
    private Button assignClassBtn;//转让班级
    private Button addMemberBtn;//创建成员
    private LinearLayout mngLayout;//管理布局
    /**
     * Starts from the "isHeadTeacher" extra, is set to false after a successful transfer and to
     * true when ACTION_RETURN_CLASS arrives. It drives mngLayout visibility, the adapter and which
     * popup menu is inflated.
     */
    private Boolean isHeadTeacher;//区分班主任和普通班任老师


    private Button addBtn;//添加更多的按钮
    private GuoAlertDialog alertDialog;
    /**
     * 1-based; reset to 1 before any full reload and moved back one page when a load fails.
     */
    private int currentPage = 1;//当前页码
    /**
     * Taken from the "totalpage" field of each successful response; it starts at 0, so a pull-up
     * before the first successful load reports no more data.
     */
    private int totalPage;//总页数
    /**
     * Sent as pageSize with every list request.
     */
    private final int pageSize = 15;//每页显示记录数

    /**
     * Runs swipe-menu actions after a short delay; the back button clears its pending runs.
     */
    private Handler handler;

    /**
     * Listens for ACTION_RETURN_CLASS through broadcastManager; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver refreshBroadcast;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initView because the adapter built there takes isHeadTeacher
        // and the add-member button sends classMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_mng);
        classMap = (HashMap) this.getIntent().getSerializableExtra("class");
        isHeadTeacher = this.getIntent().getBooleanExtra("isHeadTeacher", false);
        initView();
        // initData comes after initView because it toggles mngLayout, and the first load's
        // onFinish touches abPullToRefreshView.
        initData();
        // Also assigns broadcastManager, which sendBroadcastToRefreshData needs before any success
        // callback can send a broadcast.
        registerThisRefreshReceiver();
    }

    @Override
    protected void initView() {
        // Set first because the dialogs, adapters and popup menu built later all use it.
        context = this;
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        addBtn = (Button) findViewById(R.id.btn_add);
        mngLayout = (LinearLayout) findViewById(R.id.layout_class_mng);
        addMemberBtn = (Button) findViewById(R.id.btn_add_member);
        addMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.putExtra("class", classMap);
                intent.setClass(TeacherClassManageActivity.this, MemberAddActivity.class);
                // Opened for a result so that a successful add triggers a reload in
                // onActivityResult.
                startActivityForResult(intent, RESULT_ADD);
            }
        });
        assignClassBtn = (Button) findViewById(R.id.btn_assign_class);
        assignClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens the transfer dialog with no teacher preselected.
                showAlertDialog(null);
            }
        });
        entrustParentsBtn = (Button) findViewById(R.id.btn_entrust_parents);
        entrustParentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true makes the dialog's OK button grant parent power rather than revoke it.
                showAlertDialog2(true);
            }
        });
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The view type the adapter reports for each row picks the menu: 1, 2 and 3 get a
                // titled action item plus delete, 4 gets delete only, and any other type adds no
                // items.
                switch (menu.getViewType()) {
                    case 1:
                        createMenu(menu, "转让班级");
                        break;
                    case 2:
                        createMenu(menu, "取消委托");
                        break;
                    case 3:
                        createMenu(menu, "委托家长");
                        break;
                    case 4:
                        createMenu(menu);
                        break;
                }
            }
        };
// set creator
        listView.setMenuCreator(creator);

        // Created before the item-click listener below, which posts to it.
        handler = new Handler();
        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Captured as final so the delayed Runnable still acts on the member that was
                // swiped, even if the list is reloaded in between.
                final MemberModel memberModel = memberModelList.get(position);
                // For the role code "trteacher" every menu item deletes the member, whichever
                // index was tapped.
                if ("trteacher".equals(user.getRoleCode())) {//特长老师只有一种操作，点击删除
                    String id = memberModelList.get(position).getId();
                    doDel(id, false);
                } else {
                    // With the two-item menus, index 0 is the titled action item and index 1 is
                    // delete, matching the order in which createMenu adds them.
                    switch (index) {
                        case 0:
                            // The action runs 250 ms later on the main thread; onClick's back
                            // handling removes it if the user leaves first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ("headparent".equals(memberModel.getRole())) {//取消家长权限 针对家长
                                        // The single id is wrapped as a JSON array string, e.g. id
                                        // 42 becomes ["42"], the same shape the entrust dialog
                                        // builds for several ids.
                                        String id = "\"" + memberModel.getId() + "\"";
                                        String ids = "[" + id + "]";
                                        cancelParentPower(ids);
                                    } else if ("parent".equals(memberModel.getRole())) {//委托家长 针对家长
                                        String id = "\"" + memberModel.getId() + "\"";
                                        String ids = "[" + id + "]";
                                        addParentPower(ids);
                                    }
                                    // Kept as a separate check: a member with role "teacher" opens
                                    // the transfer dialog with that teacher preselected.
                                    if ("teacher".equals(memberModel.getRole())) {//转让班级 针对教师
                                        showAlertDialog(memberModel);
                                    }
                                }
                            }, 250);

                            break;
                        case 1:
                            String id = memberModelList.get(position).getId();
                            // false means no class-update broadcast is sent after the delete.
                            doDel(id, false);
                            break;
                    }
                }
            }
        });


        memberModelList = new ArrayList<>();
        // The adapter keeps this list, so later clear/add calls followed by notifyDataSetChanged
        // update the rows.
        memberModelAdapter = new MemberModelAdapter(this, memberModelList, isHeadTeacher);
        listView.setAdapter(memberModelAdapter);

        //下拉刷新/上拉加载更多
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        // Pull-down calls onHeaderRefresh (reload page 1) and pull-up calls onFooterLoad (next
        // page).
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
        titileView = (TextView) findViewById(R.id.include_title_head_title);
        titileView.setText("班级管理");
    }

    /**
     * Builds a two-item menu: an orange action item carrying the given title, then a red delete
     * item, each 90 dp wide. The click listener relies on this order, with index 0 as the action
     * and 1 as delete.
     */
    private void createMenu(SwipeMenu menu, String title) {
        SwipeMenuItem entrustParentsItem = new SwipeMenuItem(
                getApplicationContext());
        entrustParentsItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x66,
                0x00)));
        // set item width
        entrustParentsItem.setWidth(dp2px(90));
        entrustParentsItem.setTitleSize(18);
        entrustParentsItem.setTitleColor(Color.WHITE);
        // set item title
        entrustParentsItem.setTitle(title);
        // add to menu
        menu.addMenuItem(entrustParentsItem);

        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0,
                0)));
        // set item width
        deleteItem.setWidth(dp2px(90));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // set item title
        deleteItem.setTitle("删除");
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Builds the delete-only menu, a single red 90 dp item at index 0.
     */
    private void createMenu(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0,
                0)));
        // set item width
        deleteItem.setWidth(dp2px(90));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // set item title
        deleteItem.setTitle("删除");
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Builds the class-transfer dialog. The radio group's tag records the mode ("turn" or "exit"),
     * and the teacher TextView's tag records the chosen teacher id. OK validates both and calls
     * doReturnClass. The teacher list is empty when the dialog appears and is filled by
     * doSearchData, which also preselects memberModel when it is given.
     */
    public void showAlertDialog(MemberModel memberModel) {
        teacherModelList = new ArrayList<TeacherModel>();
        // The dialog is shown first and its window content replaced afterwards with the custom
        // layout.
        ad = new AlertDialog.Builder(this).create();
        ad.show();
        Window win = ad.getWindow();
        win.setContentView(R.layout.layout_turn_class);


        TextView title = (TextView) win.findViewById(R.id.title_name);
        final RadioGroup choiceExitRg = (RadioGroup) win.findViewById(R.id.rg_choice_exit);
        // Stays "" until a radio button is checked; doReturnClass then sends no "flag" or
        // "subject" at all.
        choiceExitRg.setTag("");
        final RadioButton button = (RadioButton) win.findViewById(R.id.rb_exit);
        final RadioButton turnRb = (RadioButton) win.findViewById(R.id.rb_turn);
        final EditText subjectEt = (EditText) win.findViewById(R.id.et_subject);
        choiceExitRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is ignored and the mode is read from turnRb. The subject field is
                // editable only in "turn" mode.
                if (turnRb.isChecked()) {
                    subjectEt.setEnabled(true);
                    choiceExitRg.setTag("turn");
                } else {
                    choiceExitRg.setTag("exit");
                    subjectEt.setEnabled(false);
                }
            }
        });
        final TextView choiceTeacherTv = (TextView) win.findViewById(R.id.tv_choice_teacher);
        // "" means no teacher chosen yet; doReturnClass rejects an empty id with its own message.
        choiceTeacherTv.setTag("");
        choiceTeacherTv.setTextColor(0xFFFF6600);
        ListView teachersLv = (ListView) win.findViewById(R.id.lv_teachers);
        final TeachersAdapter adapter = new TeachersAdapter(context, teacherModelList);
        teachersLv.setAdapter(adapter);
        teachersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choiceTeacherTv.setText("已选择：" + teacherModelList.get(position).getName());
                // The id is stored as a String, and doReturnClass later turns the tag back into
                // the userId parameter.
                choiceTeacherTv.setTag("" + teacherModelList.get(position).getId());
            }
        });

        title.setText("转让班级");
        final Button btn_ok = (Button) win.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) win.findViewById(R.id.btn_cancel);
        // Together with setCanceledOnTouchOutside(false) below, only the cancel button or a
        // finished request closes the dialog.
        ad.setCancelable(false);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subject is required only in "turn" mode, and it is checked before the teacher
                // selection.
                if (turnRb.isChecked() && TextUtils.isEmpty(subjectEt.getText())) {
                    ToastUtils.showMessage("请输入任教学科");
                } else if (choiceTeacherTv.getTag() == null) {
                    ToastUtils.showMessage("请选择老师");
                } else {
                    String tag = choiceExitRg.getTag().toString();
                    doReturnClass(tag, choiceTeacherTv.getTag(), subjectEt.getText().toString());
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        // The transparent background lets the custom layout draw its own shape. Clearing these
        // flags lets the EditText receive the soft keyboard, which is then asked to show.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ad.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics d = getApplicationContext().getResources().getDisplayMetrics();
        // The dialog takes 80% of the screen width, e.g. 1080 px gives 864 px, cast down to an
        // int.
        lp.width = (int) (d.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // Started after the dialog is on screen, so the list fills in when the response arrives.
        doSearchData(adapter, memberModel, choiceTeacherTv);

    }

    /**
     * Builds the entrust-parents dialog: a multi-choice list of parents, a checked-count label,
     * and an OK button that joins the checked ids into a JSON array string. It calls
     * addParentPower when flag is true and cancelParentPower otherwise; the only caller here
     * passes true.
     */
    public void showAlertDialog2(boolean flag) {
        parentsModelList = new ArrayList<ParentsModel>();
        ad = new AlertDialog.Builder(this).create();
        ad.show();
        Window win = ad.getWindow();
        win.setContentView(R.layout.layout_entrust_parents);


        TextView title = (TextView) win.findViewById(R.id.title_name);
        final TextView choiceTv = (TextView) win.findViewById(R.id.tv_choice_parents);
        final ListView mListView = (ListView) win.findViewById(R.id.lv_teachers);
        // Multi-choice mode makes the ListView track the checked positions that both the counter
        // and the OK button read.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ParentsAdapter adapter = new ParentsAdapter(context, parentsModelList, mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the rows so they can show the new checked state, then updates the
                // counter.
                adapter.notifyDataSetChanged();
                updateSelectedCount(mListView, choiceTv);
            }
        });

        title.setText("委托家长");
        Button btn_ok = (Button) win.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) win.findViewById(R.id.btn_cancel);
        View line = win.findViewById(R.id.line);
        ad.setCancelable(false);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "";
                // Walks every position and quotes each checked parent id, e.g. checked ids 7 and 9
                // give "7","9" and then ["7","9"]. With nothing checked, the result is "[]", which
                // addParentPower rejects with a toast.
                for(int i=0;i<mListView.getCount();i++) {
                    if (mListView.isItemChecked(i)) {
                        if (!TextUtils.isEmpty(str)) {
                            str += ",";
                        }
                        str += "\""+parentsModelList.get(i).getId()+"\"";
                    }
                }
                if(flag){
                    addParentPower("["+str+"]");
                }else{
                    cancelParentPower("["+str+"]");
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        win.setBackgroundDrawable(new ColorDrawable(0));
        // The keyboard stays hidden because this dialog has no text input.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ad.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics d = getApplicationContext().getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // The parent list fills asynchronously after the dialog is shown.
        getParentsList(adapter);
    }

    /**
     * Shows the checked count over 3, e.g. two checked rows give "2/3"; the 3 is only displayed
     * and is not enforced here.
     */
    public void updateSelectedCount(ListView mListView, TextView tv) {
        tv.setText(Integer.toString(mListView.getCheckedItemCount())+"/3");
    }

    /**
     * Posts classId to the parent-list endpoint. On "0000" it turns each result entry into a
     * ParentsModel from userId, classUserName and classRole and appends it to the dialog's list.
     * Each entry must carry those keys, because toString is called on them. Other codes leave the
     * list empty, and JSON errors are only printed.
     */
    public void getParentsList(final ParentsAdapter adapter) {
        String url_ = getString(R.string.baseUrl) + "rest/mobileclass/qParentList";
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classId", classMap.get("id").toString());
        mAbHttpUtil.post(url_, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String result = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        for (Map<String, Object> map : listMap) {
                            ParentsModel parentsModel = new ParentsModel(map.get("userId").toString(), map.get("classUserName").toString(), map.get("classRole").toString());
                            parentsModelList.add(parentsModel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    /**
     * ids must be a JSON array string; "[]" stops here with a toast and no request is sent.
     */
    public void addParentPower(String ids) {
        String url_ = getString(R.string.baseUrl) + "rest/mobileclass/enClassGarden";
        if("[]".equals(ids)){
            ToastUtils.showMessage("请选择家长");
        }else {
            AbRequestParams abRequestParams = new AbRequestParams();
            abRequestParams.put("userId", ids);
            abRequestParams.put("classId", classMap.get("id").toString());
            mAbHttpUtil.post(url_, abRequestParams, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // The server message is shown, page 1 is reloaded and the dialog is closed
                        // for any parseable response, whatever its code.
                        ToastUtils.showMessage(msg, Toast.LENGTH_SHORT);
                        currentPage = 1;
                        doRefreshData();
                        if (ad != null) {
                            ad.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    ToastUtils.showMessage(error.getMessage());
                }
            });
        }
    }

    /**
     * 删除成员
     */
    private void doDel(String id, final boolean flag) {
        startProgressDialog("正在删除");
        AbRequestParams params = new AbRequestParams();
        params.put("userId", id);
        params.put("classId", classMap.get("id").toString());
        mAbHttpUtil.post(urlDel, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    // Any other code only shows the server message and leaves the list unchanged.
                    if ("0000".equals(code)) {
                        currentPage = 1;
                        doRefreshData();
                        ToastUtils.showMessage(msg);
                        if(flag){
                            sendBroadcastToRefreshData();//广播系统通知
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
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                stopProgressDialog();
            }
        });
    }

    /**
     * Revokes parent power for a JSON array string of ids. Unlike addParentPower it sends "[]" as
     * is; it reloads page 1 only on "0000" and closes the dialog after any parseable response.
     */
    public void cancelParentPower(String ids) {
        String url_ = getString(R.string.baseUrl) + "rest/mobileclass/cancelEnClassGarden";
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", ids);
        abRequestParams.put("classId", classMap.get("id").toString());
        mAbHttpUtil.post(url_, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        ToastUtils.showMessage(msg);
                        currentPage = 1;
                        doRefreshData();

                    }
                    if (ad != null) {
                        ad.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        // The role code picks one of two endpoint sets. Only a "teacher" who is head teacher sees
        // the management buttons, and "trteacher" never does.
        if (user.getRoleCode().equals("teacher")) {//区分普通老师和特长老师
            url = getString(R.string.baseUrl) + getString(R.string.url_teacher_member_list);
            urlDel = getString(R.string.baseUrl) + getString(R.string.url_member_delete);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_exit_class);
            removeClassUrl = getString(R.string.baseUrl) + getString(R.string.url_class_remove);
            if (isHeadTeacher) {
                mngLayout.setVisibility(View.VISIBLE);
            } else {
                mngLayout.setVisibility(View.GONE);
            }
        } else if (user.getRoleCode().equals("trteacher")) {
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_teacher_member_list);
            urlDel = getString(R.string.baseUrl) + getString(R.string.url_tr_member_delete);
            exitUrl = getString(R.string.baseUrl) + getString(R.string.url_tr_exit_class);
            removeClassUrl = getString(R.string.baseUrl) + getString(R.string.url_tr_class_remove);
            mngLayout.setVisibility(View.GONE);
        }

        // currentPage is still 1 here, so the first load replaces the list.
        startProgressDialog("正在加载");
        doRefreshData();
    }

    /**
     * 搜索老师信息
     */
    private void doSearchData(final TeachersAdapter adapter, final MemberModel memberModel, final TextView choiceTeacherTv) {
        String url_ = getString(R.string.baseUrl) + "rest/mobileclass/teacherlistallApp";
        final User user = (User) PreferencesUtils.getObject(context, "user");
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("classId", classMap.get("id").toString());
        abRequestParams.put("schoolId", Integer.parseInt(user.getTeacherschid()));
        mAbHttpUtil.post(url_, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String result = jsonObject.getString("result");
                    Log.i("result", content);
                    if ("0000".equals(code)) {
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        for (Map<String, Object> map : listMap) {
                            TeacherModel teacherModel = new TeacherModel();
                            // Skips the logged-in user so the class cannot be transferred to
                            // oneself; the TeacherModel created for that entry is discarded.
                            if (!user.getUserId().equals(map.get("id").toString())) {
                                teacherModel.setId(map.get("id").toString());
                                teacherModel.setName(map.get("realName").toString());
                                teacherModelList.add(teacherModel);
                                if(memberModel != null && teacherModel.getId().equals(memberModel.getId())){
                                    choiceTeacherTv.setText("已选择："+teacherModel.getName());
                                    choiceTeacherTv.setTag(""+teacherModel.getId());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    /**
     * 转让班级
     */
    private void doReturnClass(String tag, Object obj, String subject) {
        // The id is the tag set when a teacher row is clicked or preselected; "" means none was
        // chosen.
        String url_ = getString(R.string.baseUrl) + "rest/mobileuser/confirmTeachers";
        final String id = obj.toString();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showMessage("请选择转让老师");
        } else {
            AbRequestParams abRequestParams = new AbRequestParams();
            abRequestParams.put("classId", classMap.get("id").toString());
            abRequestParams.put("userId", id);
            // The mode tag maps to flag 0 for "exit" and flag 1 for "turn", and only "turn" also
            // sends the subject.
            if ("exit".equals(tag)) {
                abRequestParams.put("flag", 0);
            } else if ("turn".equals(tag)) {
                abRequestParams.put("flag", 1);
                abRequestParams.put("subject", subject);
            }
            mAbHttpUtil.post(url_, abRequestParams, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // On success this screen drops head-teacher rights locally, hides the
                        // management buttons, reloads page 1 and broadcasts ACTION_UPDATE_CLASS.
                        // It sends a "returnClass" command message to the new teacher's id and, in
                        // "exit" mode, closes the screen.
                        if ("0000".equals(code)) {
                            ToastUtils.showMessage("转让成功", Toast.LENGTH_SHORT);
                            mngLayout.setVisibility(View.GONE);
                            isHeadTeacher = false;
                            memberModelAdapter.setIsHeadTeacher(isHeadTeacher);
                            currentPage = 1;
                            doRefreshData();
                            sendBroadcastToRefreshData();
                            ChatHelper.getInstance().sendCMDMessage("returnClass",id,null);
                            if ("exit".equals(tag)) {
                                finish();
                            }

                        } else {
                            ToastUtils.showMessage("转让失败，请稍后重试", Toast.LENGTH_SHORT);
                        }


                        // The dialog is closed after any parseable response, so a failed transfer
                        // requires reopening it.
                        if (ad != null) {
                            ad.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    ToastUtils.showMessage(error.getMessage());
                }
            });
        }


    }

    /**
     * Sends ACTION_UPDATE_CLASS through broadcastManager, which is only assigned once
     * registerThisRefreshReceiver has run in onCreate.
     */
    private void sendBroadcastToRefreshData(){
        Intent intent = new Intent(Constant.ACTION_UPDATE_CLASS);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Posts classId, pageNum and pageSize to the role-specific url. A successful page 1 replaces
     * memberModelList, while a later page appends, e.g. page 2 with pageSize 15 adds rows 16–30.
     * Each entry must have id, name, role and coverImg.
     */
    private void doRefreshData() {
        AbRequestParams params = new AbRequestParams();
        params.put("classId", classMap.get("id").toString());
        params.put("pageNum", currentPage);
        params.put("pageSize", pageSize);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String result = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        // totalPage is refreshed from every successful response and read by
                        // onFooterLoad to decide whether another page exists.
                        totalPage = Integer.parseInt(jsonObject.getString("totalpage") != null ? jsonObject.getString("totalpage") : "0");
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
                        if (currentPage == 1) {
                            memberModelList.clear();
                        }
                        for (Map<String, Object> map : listMap) {
                            MemberModel memberModel = new MemberModel();
                            memberModel.setId(map.get("id").toString());
                            memberModel.setName(map.get("name").toString());
                            memberModel.setRole(map.get("role").toString());
                            memberModel.setCoverImg(map.get("coverImg").toString());
                            memberModelList.add(memberModel);
                        }
                        memberModelAdapter.notifyDataSetChanged();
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
                // Both refresh animations and the progress dialog end whichever way the request
                // was triggered.
                abPullToRefreshView.onFooterLoadFinish();
                abPullToRefreshView.onHeaderRefreshFinish();
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Rolls back the page a failed load asked for, e.g. a failed page 3 returns
                // currentPage to 2 so the next pull-up retries page 3.
                if (currentPage > 1) {
                    currentPage--;
                }
                abPullToRefreshView.onFooterLoadFinish();
                abPullToRefreshView.onHeaderRefreshFinish();
                ToastUtils.showMessage(error.getMessage());
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        currentPage = 1;
        // The rows are cleared at once so stale members disappear while the reload is in flight.
        memberModelList.clear();
        memberModelAdapter.notifyDataSetChanged();
        doRefreshData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Loads the next page only while one remains, e.g. currentPage 2 with totalPage 3 loads
        // page 3; at page 3 the footer stops and a toast says there is no more data.
        if (currentPage < totalPage) {
            currentPage++;
            doRefreshData();
        } else {
            abPullToRefreshView.onFooterLoadFinish();
            ToastUtils.showMessage("没有更多数据");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                // Drops any delayed swipe action still queued so it cannot run after leaving.
                handler.removeCallbacksAndMessages(null);
                onBackPressed();
                break;
            case R.id.btn_add:
                showPopupMenu(v);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the popup menu by head-teacher status and role code: head teachers get
     * menu_tr_class_mng for "trteacher" or menu_class_mng for "teacher", and everyone else gets
     * menu_class_mng2. Item ids missing from the inflated menu simply never arrive in the switch.
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popup = new PopupMenu(context, view);
        // menu布局
        if (isHeadTeacher && "trteacher".equals(user.getRoleCode())) {
            popup.getMenuInflater().inflate(R.menu.menu_tr_class_mng, popup.getMenu());
        } else if (isHeadTeacher && "teacher".equals(user.getRoleCode())) {
            popup.getMenuInflater().inflate(R.menu.menu_class_mng, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.menu_class_mng2, popup.getMenu());
        }
        // menu的item点击事件

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.class_info:
                        //班级信息
                        Intent intent = new Intent();
                        intent.putExtra("class", classMap);
                        intent.setClass(context, TeacherClassInfoDetailActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.class_notice:
                        //班级通知
                        Intent intent2 = new Intent();
                        intent2.putExtra("class", classMap);
                        intent2.setClass(context, TeacherClassNoticeListActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.help_information://帮助
                        Intent intent3 = new Intent();
                        intent3.putExtra("class", classMap);
                        intent3.setClass(context, TeacherHelpList.class);
                        startActivity(intent3);
                        break;
                    case R.id.Class_remove://解散班级
                        // Disbanding is only sent after the user confirms in this dialog.
                        alertDialog = new GuoAlertDialog(TeacherClassManageActivity.this);
                        alertDialog.setTitle("友情提示");
                        alertDialog.setMessage("确定解散班级吗？");
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doRemoveClass(classMap);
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
                    case R.id.class_exit://退出班级
                        // Exiting likewise waits for confirmation before calling doExit.
                        alertDialog = new GuoAlertDialog(TeacherClassManageActivity.this);
                        alertDialog.setTitle("友情提示");
                        alertDialog.setMessage("确定退出班级吗？");
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doExit(classMap);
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
                    case R.id.add_member://创建成员
                        Intent intent5 = new Intent();
                        intent5.putExtra("class", classMap);
                        intent5.setClass(TeacherClassManageActivity.this, MemberAddActivity.class);
                        startActivityForResult(intent5, RESULT_ADD);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Posts the class id, the current user's id and the class status to the role-specific exitUrl;
     * the values come from the classMap field. On "0000" it broadcasts ACTION_UPDATE_CLASS and
     * closes the screen.
     */
    private void doExit(Map<String, Object> map) {
        AbRequestParams params = new AbRequestParams();
        params.put("classId", classMap.get("id").toString());
        params.put("userId", user.getUserId());
        params.put("status", classMap.get("status").toString());
        mAbHttpUtil.post(exitUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        ToastUtils.showMessage(msg);
                        sendBroadcastToRefreshData();
                        finish();
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                startProgressDialog("正在退出");
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                stopProgressDialog();
            }
        });
    }

    /**
     * Posts the user and class ids to the role-specific removeClassUrl. On "0000" it broadcasts
     * ACTION_UPDATE_CLASS through its own LocalBroadcastManager lookup and closes the screen;
     * otherwise it only shows the server message.
     */
    private void doRemoveClass(Map<String, Object> map) {
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        params.put("classId", classMap.get("id").toString());
        mAbHttpUtil.post(removeClassUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0000".equals(code)) {
                        ToastUtils.showMessage(msg);
                        Intent intent = new Intent();
                        intent.setAction(Constant.ACTION_UPDATE_CLASS);
                        LocalBroadcastManager.getInstance(TeacherClassManageActivity.this).sendBroadcast(intent);
                        finish();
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
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density, e.g. 90 dp at density 2.0 gives 180 px,
        // truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from MemberAddActivity reloads; the list is cleared first, so
        // it is empty until page 1 arrives.
        if (resultCode == RESULT_OK && requestCode == RESULT_ADD) {
            currentPage = 1;
            memberModelList.clear();
            doRefreshData();
        }
    }
    /**
     * Also assigns broadcastManager, which sendBroadcastToRefreshData relies on.
     */
    private void registerThisRefreshReceiver(){
        broadcastManager = LocalBroadcastManager.getInstance(this);
        refreshBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_RETURN_CLASS restores head-teacher state, the reverse of a successful
                // transfer, and reloads page 1 so the swipe menus match the new rights.
                mngLayout.setVisibility(View.VISIBLE);
                isHeadTeacher = true;
                memberModelAdapter.setIsHeadTeacher(isHeadTeacher);
                currentPage = 1;
                doRefreshData();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_RETURN_CLASS);
        broadcastManager.registerReceiver(refreshBroadcast,intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown keeps the receiver from touching this screen's views after
        // it is destroyed.
        broadcastManager.unregisterReceiver(refreshBroadcast);
        super.onDestroy();
    }
}
