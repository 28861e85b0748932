/*
 * Lets the signed-in user apply to join a child's class. It collects the student name, sex,
 * relation, region, school, grade and class, then posts them to the server. Region comes from a
 * three-level picker whose lists are built on a background thread from the local City table.
 * School, grade and class come from choice screens started for result, and each one requires the
 * choice before it, except that grade is skipped for training schools. Relation options are
 * fetched from the server at start into listMap, and the chosen entry's id travels on
 * relationBtn's tag. A successful post returns RESULT_OK to the caller with extra "RESULT" set to
 * "Add".
 */
package com.meldavo.guoguo.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddActivity extends GuoBaseFragmentActivity implements View.OnClickListener {
    Button backBtn;
    Button btnSex;
    Button relationBtn;
    Button btnSchool;
    Button btnClass;
    Button btnGrade;

    Button okBtn;

    EditText stuNameText;
    TextView titleView;
    private AbWheelView sexWheelView;
    private View sexView;
    private  AbWheelView relationWheelView;

    private View relationView;
    /**
     * Relation entries parsed from the server; each map must hold non-null "id" and "name". Their
     * order must match the relation wheel, because a wheel index is used to look up the id here.
     */
    List<Map<String, Object>> listMap;

    /**
     * schoolId, gradeId and classId stay null until their choice screen returns RESULT_OK; onClick
     * treats null as "not chosen yet" to enforce the region → school → grade → class order.
     */
    private String schoolId;
    private String gradeId;
    private String classId;
    /**
     * Set from the school result; when true, the grade row is hidden, the class chooser opens
     * without a grade, and submission goes to the training-class endpoint.
     */
    private boolean isTrainSchool;

    /**
     * Filled either by the region picker in selectRegionId or by a RESULT_PROVINCE result; the
     * school chooser refuses to open while it is null.
     */
    private String regionId;

    /**
     * Request codes that onActivityResult uses to tell which choice screen has returned.
     */
    private final int RESULT_PROVINCE = 600;

    private final int RESULT_SCHOOL = 601;
    private final int RESULT_GRADE = 602;
    private final int RESULT_CLASS = 603;
    private LinearLayout layout_grader;

    private Button btnProvinceChoice;
    private DbUtils dbUtils;
    /**
     * Submit endpoint; initData sets the ordinary class-add path, and a school result switches it
     * between the ordinary and training variants.
     */
    private String url = "";
    private String gradeUrl;
    private String classUrl;
    private String schoolUrl;
    private  String relationUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_add);
        // initView must run before initData, because the relation request's callback writes to
        // relationBtn and the picker later writes to btnProvinceChoice.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        btnSex = (Button)findViewById(R.id.btn_sex);
        btnSex.setOnClickListener(this);
        relationBtn = (Button) findViewById(R.id.relation_btn);
        btnSchool = (Button) findViewById(R.id.btn_school);
        btnClass = (Button) findViewById(R.id.btn_class);
        btnGrade = (Button) findViewById(R.id.btn_grade);
        btnSchool.setOnClickListener(this);
        btnClass.setOnClickListener(this);
        btnGrade.setOnClickListener(this);
        relationBtn.setOnClickListener(this);



        stuNameText = (EditText) findViewById(R.id.stuname_text);

        layout_grader = (LinearLayout) findViewById(R.id.layout_grader);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("班级申请");

        btnProvinceChoice = (Button) findViewById(R.id.btn_province_choice);
        btnProvinceChoice.setOnClickListener(this);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // Every endpoint is the base URL resource followed by a path resource.
        url = getString(R.string.baseUrl) + getString(R.string.url_class_add);
        relationUrl=getString(R.string.baseUrl)+getString(R.string.url_get_relation);
        schoolUrl = getString(R.string.baseUrl)+getString(R.string.url_get_school);
        gradeUrl = getString(R.string.baseUrl) + getString(R.string.url_get_grade);
        classUrl = getString(R.string.baseUrl) + getString(R.string.url_get_class);

        listMap = new ArrayList<Map<String, Object>>();
        // The request is asynchronous; until it succeeds listMap is empty, so the relation wheel
        // has no entries and relationBtn has no tag.
        getRelation();


        // Builds the region picker data off the UI thread; selectRegionId waits on cityListLoaded
        // until this finishes.
        initCityList();

    }
    /**
     * GET with no parameters. On code "0000" it replaces listMap with the parsed "result" array
     * and stores the first entry's id as relationBtn's tag, so a submission works even if the user
     * never opens the wheel; the button text is not changed.
     */
    private void getRelation() {

        AbRequestParams params = new AbRequestParams();
        mAbHttpUtil.get(relationUrl,params,new AbStringHttpResponseListener() {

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

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);

                    String code = dataJson.getString("code");
                    String msg = dataJson.getString("msg");

                    // "0000" is the success code here and in doAdd; any other code shows the
                    // server's "msg" as a toast.
                    if ("0000".equals(code)) {

                        listMap.clear();
                        String result = dataJson.getString("result");
                        listMap = JSONUtil.getlistForJson(result);
                        // The tag is only set when entries exist; with an empty or null list it
                        // keeps its earlier value, initially null, and doAdd then stops with the
                        // relation error.
                        if (listMap!=null&&listMap.size()>0)
                            relationBtn.setTag(listMap.get(0).get("id").toString());

                    } else {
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
        switch (v.getId()) {
            case R.id.okBtn:
                doAdd(v);
                break;
            case R.id.btn_province_choice:
                selectRegionId();
                break;
            case R.id.btn_school:
                if(regionId==null) {
                    ToastUtils.showMessage("请先选择区域");
                    break;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("regionId",regionId);
                openActivityForResult(SchoolChoiceActivity.class,bundle2, RESULT_SCHOOL);
                break;
            case R.id.btn_grade:
                if(schoolId==null) {
                    ToastUtils.showMessage("请先选择学校");
                    break;
                }
                Bundle bundle5 = new Bundle();
                bundle5.putString("schoolId",schoolId);
                openActivityForResult(GradeChoiceActivity.class,bundle5,RESULT_GRADE);
                break;
            case R.id.btn_class:
                // Grade is required only for ordinary schools. For example, with isTrainSchool
                // true and gradeId null the test is false and the class chooser opens with a null
                // gradeId.
                if(gradeId==null&&!isTrainSchool) {
                    ToastUtils.showMessage("请先选择年级");
                    break;
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("schoolId",schoolId);
                bundle4.putString("gradeId",gradeId);
                bundle4.putBoolean("isTrainSchool",isTrainSchool);
                openActivityForResult(ClassChoiceActivity.class,bundle4,RESULT_CLASS);
                break;
            case R.id.btn_sex:
                initWheelSex();
                break;

            case R.id.relation_btn:
                initWheelRelation();
                break;
            case R.id.include_title_head_back:
                onBackPressed();
            default:
                break;
        }

    }

    /**
     * Inflates a fresh dialog view on every click, with a two-item wheel. Its confirm button
     * copies the selected text into btnSex, and doAdd later maps that text to a sex code.
     */
    private void initWheelSex() {
        sexView = getLayoutInflater().inflate(R.layout.choose_one, null);
        sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);
        List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        AbStringWheelAdapter stringWheelAdapter = new AbStringWheelAdapter(list);
        sexWheelView.setCenterSelectGradientColors(null);
        sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
        sexWheelView.setCenterSelectStrokeWidth(1);
        sexWheelView.setAdapter(stringWheelAdapter);
        sexWheelView.setLabelTextSize(35);
        sexWheelView.setValueTextSize(35);
        sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        sexWheelView.setAlpha(0.5f);

        AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);

        Button okBtn = (Button) sexView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the wheel view is still referenced afterwards, so
                // its current item can still be read.
                AbDialogUtil.removeDialog(v.getContext());
                int item = sexWheelView.getCurrentItem();
                String val = sexWheelView.getAdapter().getItem(item);
                btnSex.setText(val);
            }
        });
    }
    /**
     * Shows listMap's names in list order, so a wheel index equals a listMap index. For example,
     * with entries {id "1", name A} and {id "3", name B}, picking index 1 shows B and stores tag
     * "3".
     */
    private void initWheelRelation() {
      relationView = getLayoutInflater().inflate(R.layout.choose_one, null);
      relationWheelView = (AbWheelView) relationView.findViewById(R.id.sex_view);
        List<String> list = new ArrayList<String>();

        for (Map map : listMap) {
            list.add(map.get("name").toString());
        }
        AbStringWheelAdapter stringWheelAdapter = new AbStringWheelAdapter(list);
        relationWheelView.setCenterSelectGradientColors(null);
        relationWheelView.setCenterSelectStrokeColor(Color.GRAY);
        relationWheelView.setCenterSelectStrokeWidth(1);
        relationWheelView.setCenterSelectDrawable(new ColorDrawable(Color.TRANSPARENT));
        relationWheelView.setAdapter(stringWheelAdapter);

        relationWheelView.setValueTextSize(35);
        relationWheelView.setLabelTextSize(35);
        relationWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        relationWheelView.setAlpha(0.5f);

        AbDialogUtil.showDialog(relationView, Gravity.BOTTOM);

        Button okBtn = (Button) relationView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(v.getContext());
                int item = relationWheelView.getCurrentItem();
                String val = relationWheelView.getAdapter().getItem(item);
                relationBtn.setText(val);
                // This tag, not the button text, is what doAdd sends as "relation".
                relationBtn.setTag(listMap.get(item).get("id").toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume from the preferences key "user", so a login done on another
        // screen is picked up when the user returns; doAdd refuses to send while it is null.
        this.user = (User)PreferencesUtils.getObject(this, "user");
    }

    private void doAdd( View v) {
        if (user == null) {
            ToastUtils.showMessage("获取用户信息失败!请返回重试或重新登录。");
        } else {
            // Disabled to stop double submission. Every exit path turns it back on: the relation
            // check failing, onFinish and onFailure.
            okBtn.setEnabled(false);
            AbRequestParams params = new AbRequestParams();
            params.put("stuName",stuNameText.getText().toString());

            // Sex is left out when the button text is empty. The first wheel option sends "m"; any
            // other non-empty text sends "f".
            if (!"".equals(btnSex.getText().toString())) {
                if ("男".equals(btnSex.getText().toString())) {
                    params.put("sex","m");
                } else {
                    params.put("sex","f");
                }
            }
            params.put("userId",user.getUserId());

            params.put("classId",classId);

            String relation;
            try {
               // The tag comes from getRelation or the relation wheel. If neither has set it,
               // getTag() returns null and toString throws, so the catch shows an error and
               // returns before any request is made.
               relation = relationBtn.getTag().toString();
                params.put("relation",relation);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showMessage(getString(R.string.msg_error_getrelation));
                okBtn.setEnabled(true);
                return;
            }

            // The progress dialog is closed again in both onFinish and onFailure.
            startProgressDialog("正在加载");
            mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    okBtn.setEnabled(true);
                    stopProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    okBtn.setEnabled(true);
                    ToastUtils.showMessage(error.getMessage());
                    stopProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject dataJson = new JSONObject(content);

                        String msg = dataJson.getString("msg");
                        String result = dataJson.getString("code");


                        // On success the result goes back to the calling screen and this one
                        // closes. Otherwise it stays open with the server message, and onFinish
                        // re-enables the button.
                        if (("0000").equals(result)) {
                            Intent intent= new Intent();
                            intent.putExtra("RESULT", "Add");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled choice screen leaves the earlier ids and
        // labels as they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case RESULT_PROVINCE:
                        // The label is built by plain concatenation. For example, province "A",
                        // city "B" and a null district give "AB"; with district "C" it is "ABC".
                        String district = data.getStringExtra("district");
                        String province = data.getStringExtra("province");
                        String city = data.getStringExtra("city");
                        regionId = data.getStringExtra("regionId");
                        String result = "";
                        if (district == null) {
                            result = province + city;
                        } else {
                            result = province + city + district;
                        }
                        btnProvinceChoice.setText(result);
                        break;

                    case RESULT_SCHOOL:
                        // A new school replaces schoolId only; any gradeId and classId chosen
                        // before are kept as they were.
                        schoolId = data.getStringExtra("id");
                        btnSchool.setText(data.getStringExtra("name"));
                        isTrainSchool=data.getBooleanExtra("isTrainSchool",false);
                        // Training schools have no grade level and use a separate endpoint
                        if (isTrainSchool){
                            layout_grader.setVisibility(View.GONE);
                            url = getString(R.string.baseUrl) + getString(R.string.url_tr_class_add);
                        } else {
                            layout_grader.setVisibility(View.VISIBLE);
                            url = getString(R.string.baseUrl) + getString(R.string.url_class_add);
                        }

                        break;

                    case RESULT_GRADE:
                        gradeId = data.getStringExtra("id");
                        btnGrade.setText(data.getStringExtra("name"));
                        break;


                    case RESULT_CLASS:
                        // The class id chosen here is the one doAdd posts as "classId".
                        classId = data.getStringExtra("id");
                        btnClass.setText(data.getStringExtra("name"));
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Built on the first region pick and then reused, so it keeps its last selection between
     * openings.
     */
    private OptionsPickerView pvOptions;

    /**
     * These three lists are kept parallel. options1Items[i] is a province name, options2Items[i]
     * holds that province's city names, and options3Items[i][j] holds the district names of city
     * j. An empty-string placeholder fills any level that has no children, so every index the
     * picker can return can be looked up.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Set only after all three lists are fully filled; it is volatile because the loader thread
     * writes it and the UI thread reads it. After a DbException it stays false, so the region
     * picker never opens.
     */
    private volatile boolean cityListLoaded;//城市列表是否加载完成

    /**
     * Level "2" rows are taken as provinces. Their children and grandchildren are then found by
     * parent_id, with one query per province and one per city, all on a worker thread.
     */
    private void initCityList() {

        new Thread() {
            @Override
            public void run() {
                dbUtils = GGApplication.getDbUtils();

                try {
                    List<City> provences = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("level", "=", "2")));

                    for (City provence : provences) {

                        ClassAddActivity.this.options1Items.add(provence.getCityName());

                        List<City> citys = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", provence.getId())));

                        ArrayList<String> citys_temp = new ArrayList<>();

                        ArrayList<ArrayList<String>> citys_temp_List = new ArrayList<>();

                        if (citys.size() > 0) {
                            for (City city : citys) {
                                citys_temp.add(city.getCityName());

                                ArrayList<String> citys_temp2 = new ArrayList<>();
                                List<City> home_citys = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", city.getId())));
                                // A city with no children gets a single empty district, so the
                                // third wheel always has an index 0 to select.
                                if (home_citys.size() == 0) {
                                    citys_temp2.add("");
                                } else {
                                    for (City home_city : home_citys) {
                                        // Districts with this literal name are left out of the
                                        // third level.
                                        if (!home_city.getCityName().equals("市辖区")) {
                                            citys_temp2.add(home_city.getCityName());
                                        }
                                    }
                                }
                                citys_temp_List.add(citys_temp2);
                            }
                        } else {
                            // A province with no cities gets an empty city and a one-item empty
                            // district list, which keeps options2Items and options3Items aligned
                            // with options1Items.
                            citys_temp.add("");

                            ArrayList<String> home_citys_temp = new ArrayList<>();
                            home_citys_temp.add("");
                            citys_temp_List.add(home_citys_temp);
                        }

                        ClassAddActivity.this.options2Items.add(citys_temp);

                        ClassAddActivity.this.options3Items.add(citys_temp_List);
                    }
                    // Reached only when every query has succeeded.
                    cityListLoaded = true;

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void selectRegionId() {
        if (!cityListLoaded) {
            ToastUtils.showMessage("城市数据加载中，请稍候");
            return;
        }

        // The picker is given its data only here, once, so the lists must be complete before the
        // first build; the cityListLoaded check above ensures that.
        if(pvOptions == null) {
            //选项选择器
            pvOptions = new OptionsPickerView.Builder(ClassAddActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = "";
                    // The placeholders make each of these lookups valid for any index combination
                    // the linked wheels can produce.
                    String province = options1Items.get(options1);
                    String city = options2Items.get(options1).get(option2);
                    String home_aity = options3Items.get(options1).get(option2).get(options3);

                    // When the city level holds one of these two literal names, it is left out of
                    // the label. For example, province P, such a city and district D give "PD".
                    if (city.equals("市辖区") || city.equals("县")) {
                        tx = province + home_aity;
                    } else {
                        tx = province + city + home_aity;
                    }

                    btnProvinceChoice.setText(tx);

                    try {
                        City result_City = null;
                        // District names can repeat under different cities. So every row with the
                        // district's name is fetched, and the one whose pid equals the id of the
                        // named city under the named level-2 province is kept. For example, rows D
                        // with pids 10 and 20 and a parent city id of 20 select the second row.
                        if (!TextUtils.isEmpty(home_aity)) {
                            List<City> citys = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("name", "=", home_aity)));
                            City result_Province = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("level", "=", "2").and("name", "=", province)));
                            City result_ParentCity = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", city).and("parent_id", "=", result_Province.getId())));
                            for (int i = 0; i < citys.size(); i++) {
                                if (citys.get(i).getPid().equals(result_ParentCity.getId())) {
                                    result_City = citys.get(i);
                                    break;
                                }
                            }
                        } else if (TextUtils.isEmpty(city)) {
                            result_City = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", province)));
                        } else {
                            result_City = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", city)));
                        }

                        regionId = result_City.getId();

                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("城市选择")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(18)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                    .setCancelColor(Color.BLUE)//取消按钮文字颜色
                    .setLinkage(true)//设置是否联动
                    .setCyclic(false, false, false)//循环与否
                    .setOutSideCancelable(false)//点击外部不关闭
                    .setSelectOptions(2, 0, 0)  //设置默认选中项
                    .build();

            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        }
        // Each later call reshows the same cached picker.
        pvOptions.show();
    }
}
