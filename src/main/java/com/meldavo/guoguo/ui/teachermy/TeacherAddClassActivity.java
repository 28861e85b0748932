/*
 * Lets a teacher ask to join a class by narrowing region, school, grade and class in turn, then
 * posting the class id with a subject. Each button opens a chooser for the next level, and
 * onActivityResult stores the returned id, clearing the lower levels whenever a higher one
 * changes. Regions come from a three-column picker whose lists a background thread builds from the
 * local City table; cityListLoaded keeps the picker closed until that load is done. Training
 * schools hide the grade level and post to a separate endpoint. On success a local broadcast of
 * Constant.ACTION_UPDATE_CLASS goes out and the screen goes back.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.my.ClassChoiceActivity;
import com.meldavo.guoguo.ui.my.GradeChoiceActivity;
import com.meldavo.guoguo.ui.my.SchoolChoiceActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAddClassActivity extends GuoBaseActivity implements View.OnClickListener {

    private Button backBtn;
    Button okBtn;
    private TextView titleView;
    private EditText subjectText;
    /**
     * Current choice at each level. Region and school may be prefilled from the user profile in
     * initView; grade and class come only from the choosers.
     */
    private String regionId, schoolId, gradeId, classId;
    private LinearLayout layout_grade_container;
    Button btnProvinceChoice, btnSchool, btnGrade, btnClass;
    /**
     * Request codes that route each chooser's result to its branch in onActivityResult.
     */
    private final int RESULT_PROVINCE = 600, RESULT_SCHOOL = 601, RESULT_GRADE = 602, RESULT_CLASS = 603;
    private String url ;
    private DbUtils dbUtils;
    Intent intent ;
    private HashMap  classMap ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_add);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        btnProvinceChoice = (Button) findViewById(R.id.btn_province_choice);
        btnProvinceChoice.setOnClickListener(this);
        btnSchool = (Button) findViewById(R.id.btn_school);
        layout_grade_container = (LinearLayout) findViewById(R.id.layout_grade_container);
        if (user != null) {
            // Region is prefilled when the profile has a non-empty region id.
            if (user.getTeacherschregid() != null && !"".equals(user.getTeacherschregid())) {
                regionId = user.getTeacherschregid();
                btnProvinceChoice.setText(user.getTeacherschreg());
            }
            // School is prefilled only when its id is non-empty and not "0", so "0" is treated as
            // no school.
            if (user.getTeacherschid() != null && !"".equals(user.getTeacherschid()) && !"0".equals(user.getTeacherschid())) {
                schoolId = user.getTeacherschid();
                btnSchool.setText(user.getTeacherschname());
            }
            // The "trteacher" role starts in training-school mode with the grade row hidden. A
            // later school choice overwrites this flag with the chooser's own isTrainSchool value.
            if (user.getRoleCode().equals("trteacher")) {
                isTrainSchool = true;
                layout_grade_container.setVisibility(View.GONE);
            } else {
                isTrainSchool = false;
                layout_grade_container.setVisibility(View.VISIBLE);
            }
        }
        btnClass = (Button) findViewById(R.id.btn_class);
        btnGrade = (Button) findViewById(R.id.btn_grade);
        btnSchool.setOnClickListener(this);
        btnClass.setOnClickListener(this);
        btnGrade.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("加入班级");
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        subjectText = (EditText) findViewById(R.id.subject);
    }

    @Override
    protected void initData() {
        // Default endpoint; doAdd may swap it for the training-class endpoint just before posting.
        url = getString(R.string.baseUrl) + getString(R.string.url_teacher_class_add);
        classMap =(HashMap) getIntent().getSerializableExtra("class");
        // Starts the background load at once, so the region picker is usually ready by the time
        // the user taps it.
        initCityList();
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
                // Each level needs the one above it: school needs a region, grade needs a school.
                if (regionId == null) {
                    ToastUtils.showMessage("请先选择区域");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("regionId", regionId);
                openActivityForResult(SchoolChoiceActivity.class, bundle, RESULT_SCHOOL);
                break;
            case R.id.btn_grade:
                if (schoolId == null) {
                    ToastUtils.showMessage("请先选择学校");
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("schoolId", schoolId);
                openActivityForResult(GradeChoiceActivity.class, bundle2, RESULT_GRADE);
                break;
            case R.id.btn_class:
                // With the grade row hidden in training-school mode, the class chooser opens
                // without a grade and receives a null gradeId along with isTrainSchool.
                if (gradeId == null) {
                    if (layout_grade_container.getVisibility() == View.VISIBLE) {
                        ToastUtils.showMessage("请先选择年级");
                        return;
                    }

                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("schoolId", schoolId);
                bundle3.putString("gradeId", gradeId);
                bundle3.putBoolean("isTrainSchool", isTrainSchool);
                openActivityForResult(ClassChoiceActivity.class, bundle3, RESULT_CLASS);
                break;


            case R.id.include_title_head_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Parallel lists feed the picker: options1Items[p] is a first-column name, options2Items[p][c]
     * its children, and options3Items[p][c][d] their children. The indexes must stay aligned, so a
     * selection (p, c, d) reads matching entries in all three.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Written by the loader thread after all three lists are filled, and read on the UI thread.
     * Because it is volatile, once the UI thread reads true it also sees the filled lists.
     */
    private volatile boolean cityListLoaded;

    private void initCityList() {
        new Thread() {
            @Override
            public void run() {
                dbUtils = GGApplication.getDbUtils();
                try {
                    // Rows with level "2" form the first column. Each row's children, found by
                    // parent_id, form the second column, and their children form the third.
                    List<City> provences = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("level", "=", "2")));
                    for (City provence : provences) {
                        options1Items.add(provence.getCityName());
                        List<City> citys_temp = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", provence.getId())));
                        ArrayList<String> citys_temp_List = new ArrayList<>();
                        ArrayList<ArrayList<String>> citys_temp_List1 = new ArrayList<>();
                        //城市的二级联动
                        if (citys_temp.size() > 0) {
                            for (City city : citys_temp) {
                                citys_temp_List.add(city.getCityName());
                                ArrayList<String> district_citys_temp_List = new ArrayList<>();
                                List<City> district_citys = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", city.getId())));
                                // A second-level entry with no children gets one empty string, so
                                // the third column has an entry at every index. Children named
                                // "市辖区" are left out of the third column.
                                if (district_citys.size() == 0) {
                                    district_citys_temp_List.add("");
                                } else {
                                    for (City home_city : district_citys) {
                                        if (!home_city.getCityName().equals("市辖区"))
                                            district_citys_temp_List.add(home_city.getCityName());
                                    }
                                }
                                citys_temp_List1.add(district_citys_temp_List);
                            }
                        } else {
                            //没有下级城市时用空字符串占位
                            citys_temp_List.add("");
                            // A first-level entry with no children gets one empty second-level
                            // name holding one empty third-level name, which keeps both lower
                            // columns aligned with options1Items.
                            ArrayList<String> home_citys_temp_List = new ArrayList<>();
                            home_citys_temp_List.add("");
                            citys_temp_List1.add(home_citys_temp_List);
                        }
                        //将二级联动的内容添加进options2Items
                        options2Items.add(citys_temp_List);
                        //将三级联动的内容添加进options3Items
                        options3Items.add(citys_temp_List1);
                    }
                    // Reached only when every query succeeds. A DbException leaves the flag false,
                    // so tapping the region button keeps showing the loading prompt.
                    cityListLoaded = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //条件选择器
    private OptionsPickerView pvOptions;

    public void selectRegionId() {

        // Until the loader finishes, tapping region only shows a wait message.
        if (!cityListLoaded) {
            ToastUtils.showMessage("城市数据加载中，请稍候");
            return;
        }
        // The picker is built once and reused. Its data is set only when it is created, and the
        // lists stop changing once the loader thread has set cityListLoaded.
        if (pvOptions == null) {
            //条件选择器初始化
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String province = options1Items.get(options1);
                    // The three selected positions index the aligned lists directly; a position
                    // lands on the empty placeholder when that branch had no children.
                    String city = options2Items.get(options1).get(option2);
                    String district = options3Items.get(options1).get(option2).get(options3);
                    String result ;
                    // The label drops the middle name when it is "市辖区" or "县". For example, first
                    // name A, middle "县" and district B show as "AB"; otherwise all three names
                    // are joined.
                    if(city.equals("市辖区") || city.equals("县")){
                        result = province + district;
                    }else{
                        result = province + city + district;
                    }
                    btnProvinceChoice.setText(result);
                    try {
                        City result_City = null ;
                        //县
                        if(!TextUtils.isEmpty(district)){
                            // Third-level names can repeat under different parents, so the match
                            // is narrowed in steps. First the top entry is found by name at level
                            // 2, then the middle entry by name under that entry's id, and finally
                            // the first district row whose pid equals the middle entry's id is
                            // taken.
                            List<City> list = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("name", "=", district)));
                            City  result_Province = (City) dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", province).and("level", "=", "2")));
                            City  result_ParentCity = result_Province == null ? null : (City) dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", city).and("parent_id", "=", result_Province.getId())));
                            // If the middle entry is not found, the loop never runs and
                            // result_City stays null.
                            for(int i = 0 ; result_ParentCity != null && i<list.size() ; i ++ ){
                                if(list.get(i).getPid().equals(result_ParentCity.getId())){
                                    result_City = list.get(i);
                                    break;
                                }
                            }
                        }else{//没有区县的情况
                            // With an empty third name, the lookup goes by the middle name, or by
                            // the top name when that is empty too. These lookups match on name
                            // alone and take the first row found.
                            if(TextUtils.isEmpty(city)){
                                result_City = (City) dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", province)));
                            }else {
                                result_City = (City) dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", city)));
                            }
                        }
                        // When no row matches, regionId keeps its earlier value even though the
                        // button label has already changed.
                        if (result_City != null) {
                            regionId = result_City.getId() ;
                        }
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
                    .setLinkage(true)
                    .setCyclic(false, false, false)
                    .setOutSideCancelable(false)
                    .setSelectOptions(2, 0, 0)//默认选中项
                    .build();

            // Passing the three aligned lists with linkage on makes the second and third columns
            // follow the selected first and second entries.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//添加数据源

        }
        pvOptions.show();
    }

    private boolean isTrainSchool;

    private void doAdd(final View v) {
        // The check uses the class button's visible label and the subject text; classId is posted
        // exactly as stored.
        if ("".equals(btnClass.getText().toString())) {
            ToastUtils.showMessage("班级不能为空");
            return;
        }
        if ("".equals(subjectText.getText().toString())) {
            ToastUtils.showMessage("任教学科不能为空");
            return;
        }

        // OK stays disabled for the length of the request; onFinish and onFailure turn it back on.
        startProgressDialog("正在申请");
        okBtn.setEnabled(false);
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("subject", subjectText.getText().toString());
        abRequestParams.put("userId", user.getUserId());
        abRequestParams.put("classId", classId);
        // Training-school mode, whether it came from the school chooser or from the "trteacher"
        // role, switches the endpoint. url keeps the new value for any later submit from this
        // screen.
        if (isTrainSchool || user.getRoleCode().equals("trteacher")) {
            url = getString(R.string.baseUrl) + getString(R.string.url_teacher_trclass_add);
        }
        mAbHttpUtil.post(url, abRequestParams,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject dataJson = new JSONObject(content);
                            String msg = dataJson.getString("msg");
                            String result = dataJson.getString("code");
                            // On "0000" the update action is broadcast within the app and the
                            // screen leaves through onBackPressed. Any other code only shows the
                            // server's msg.
                            if ("0000".equals(result)) {
                                okBtn.setEnabled(true);
                                intent = new Intent();
                                intent.setAction(Constant.ACTION_UPDATE_CLASS);
                                LocalBroadcastManager.getInstance(TeacherAddClassActivity.this).sendBroadcast(intent);
                                onBackPressed();
                            } else {
                                ToastUtils.showMessage(msg);
                            }
                            // Closes the dialog for both code paths; a JSONException skips this
                            // line.
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        okBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        okBtn.setEnabled(true);
                        ToastUtils.showMessage(error.getMessage());
                        stopProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK, so a cancelled chooser changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_PROVINCE:
                    String city;
                    String province;
                    String district = data.getStringExtra("district");
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    regionId = data.getStringExtra("regionId");
                    String result ;
                    // The label leaves out the district when the result has none.
                    if(district == null){
                        result = province + city;
                    }else{
                        result = province + city + district;
                    }
                    btnProvinceChoice.setText(result);
                    break;
                case RESULT_SCHOOL:
                    // A new school makes the grade and class below it stale, so both ids and
                    // labels are cleared. The school's isTrainSchool flag then decides whether the
                    // grade row shows.
                    schoolId = data.getStringExtra("id");
                    btnSchool.setText(data.getStringExtra("name"));
                    gradeId = null;
                    classId = null;
                    btnGrade.setText("");
                    btnClass.setText("");
                    isTrainSchool = data.getBooleanExtra("isTrainSchool", false);
                    if (isTrainSchool) {
                        layout_grade_container.setVisibility(View.GONE);
                    } else {
                        layout_grade_container.setVisibility(View.VISIBLE);
                    }
                    break;
                case RESULT_GRADE:
                    // A new grade clears only the class below it.
                    gradeId = data.getStringExtra("id");
                    btnGrade.setText(data.getStringExtra("name"));
                    classId = null;
                    btnClass.setText("");
                    break;
                case RESULT_CLASS:
                    classId = data.getStringExtra("id");
                    btnClass.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // OK turns on only when both the subject text and the class label are non-empty; a
            // gray background marks it as off.
            if (!"".equals(subjectText.getText().toString()) && !"".equals(btnClass.getText().toString())) {
                //提交按钮可用
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.color.btn_ye);
            } else {
                //提交按钮不可用
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.color.gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
