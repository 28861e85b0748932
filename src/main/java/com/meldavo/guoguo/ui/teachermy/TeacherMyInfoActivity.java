/*
 * Shows a teacher's profile in an editable form, lets the user change it, and posts the edits back
 * to the server. onCreate binds the views, then initData builds a province/city/district tree from
 * the local City table on a background thread and requests the profile, which fills both the form
 * and the inherited user object. The pickers and child screens update the shared fields regionId,
 * schoolId, isTrainSchool and filePath, and doSave reads those fields when it builds its multipart
 * request. The avatar goes from camera or gallery through a crop step to a local file, and its
 * bytes are also sent to the chat profile. The exit button clears preferences and chat login state
 * before it returns to MainActivity.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.parse.UserProfileManager;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.my.ModifyMobileActivity;
import com.meldavo.guoguo.ui.my.SchoolChoiceActivity;
import com.meldavo.guoguo.ui.user.UpdatePassWordActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.EmojiTextWatcher;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PictureUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.SaveRegionUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;
import com.meldavo.guoguo.view.SelectFilePopupWindow;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick handles every button, including the two buttons
 * of the photo popup, because showPhotoDialog passes this activity to the popup as its listener.
 */
public class TeacherMyInfoActivity extends GuoBaseFragmentActivity implements View.OnClickListener {

    private ScrollView layout_body;
    private Button exitBtn;
    private TextView titleView;
    private Button backBtn;
    private Button saveBtn;
    private EditText realNameView;
    private Button btnSex;
    private EditText cardView;
    private Button btnRegion;
    private Button btnSchool;
    private EditText nickNameView;
    private EditText teacherNoView;
    private EditText phoneView;
    private EditText emailView;
    private Button btnModifyMobile;
    private EditText homeAddressText;

    private RelativeLayout teacherMyInfo;

    private ImageView photoView;

    private SelectFilePopupWindow menuWindow;
    private final int RESULT_PROVINCE = 600;
    /**
     * Request codes that onActivityResult tells apart: a province result resets the school, and a
     * school result sets schoolId, the school name and isTrainSchool.
     */
    private final int RESULT_SCHOOL = 601;

    private AbWheelView sexWheelView;
    private View sexView;

    private Button regionView;
    /**
     * Id of the chosen City row, or the teacherschregid from the server. btn_school refuses to
     * open while it is null or empty, and doSave sends it only when it is non-null.
     */
    private String regionId;
    /**
     * School id, taken from the server's teacherschid or from SchoolChoiceActivity. A province
     * result sets it back to null, so doSave then leaves out both school fields.
     */
    private String schoolId;

    /**
     * Local path of the cropped avatar. doSave attaches it only when it is non-empty and the file
     * exists, and a successful save sets it back to "" so the same picture is not uploaded again.
     */
    private String filePath;
    private final int REQUE_CODE_PHOTO = 1000; // 选取手机照片
    private final int REQUE_CROP = 1001;   // 截图
    /**
     * Starts true only for role code "trteacher" and is then overwritten by the school chooser's
     * result. It decides which rolecode doSave sends and stores.
     */
    private boolean isTrainSchool;
    private final int REQUESTCODE_TAKEPHOTO = 1002;// 拍照
    /**
     * Points at a MediaStore row created before the camera starts; onActivityResult reads the
     * photo back through this uri, not through the returned intent.
     */
    private Uri photoUri;  //拍照后原图保存地址

    private String url;

    private File photoFile;

    private DbUtils dbUtils;

    /**
     * Written by the loader thread once initCityList's loop ends and read on the UI thread by
     * selectRegionId. It becomes true whether the loop finished or a DbException stopped it.
     */
    private volatile boolean cityListLoaded;

    //最新的dialog
    GuoAlertDialog alertDialog;


    //获取用户信息的接口
    private String urlGetUser;

    /**
     * Reused by modifyPassword and by the broadcast that follows a successful save.
     */
    private Intent intent;

    private TextView userNameView;

    /**
     * Built on the first region click and reused afterwards, so the option lists are handed to it
     * only once.
     */
    private OptionsPickerView pvOptions;

    private final String userPhotoName = "UserPhoto.jpg"; //用户头像保存的文件名
    /**
     * Three parallel lists that must stay index-aligned for the linked picker: options1Items[i] is
     * a province name, options2Items[i] holds its city names, and options3Items[i][j] holds the
     * district names of city j.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * "m" or "f". doSave computes it and the save callback copies it into user.
     */
    private String sex;

    /**
     * initView has to run before initData, because the profile callback writes straight into the
     * views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_myinfo);
        initView();
        initData();
    }

    /**
     * Opens the password screen and passes "my" as switchFlag, together with the role code and
     * user id of the inherited user object.
     */
    public void modifyPassword(View v) {
        intent = new Intent();
        intent.setClass(TeacherMyInfoActivity.this, UpdatePassWordActivity.class);
        intent.putExtra("switchFlag", "my");
        intent.putExtra("roleCode", user.getRoleCode());
        intent.putExtra("userId", user.getUserId());
        startActivity(intent);
    }

    /**
     * Both btnRegion and regionView are looked up from R.id.btn_region, so they are the same
     * button; region text written through either one shows up in the other.
     */
    @Override
    protected void initView() {
        layout_body = (ScrollView) findViewById(R.id.teacher_layout_body);
        btnModifyMobile = (Button) findViewById(R.id.btn_modify_mobile);
        btnModifyMobile.setOnClickListener(this);

        homeAddressText = (EditText) findViewById(R.id.home_address);
        photoView = (ImageView) findViewById(R.id.user_photo);
        btnRegion = (Button) findViewById(R.id.btn_region);
        btnSchool = (Button) findViewById(R.id.btn_school);
        btnRegion.setOnClickListener(this);
        btnSchool.setOnClickListener(this);
        realNameView = (EditText) findViewById(R.id.username);
        nickNameView = (EditText) findViewById(R.id.nick_name);
        saveBtn = (Button) findViewById(R.id.btn_save);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        exitBtn = (Button) findViewById(R.id.btn_exit);
        backBtn = (Button) findViewById(R.id.include_title_head_back);
        exitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_title_head_title);
        teacherMyInfo = (RelativeLayout) findViewById(R.id.teacher_myinfo);
        titleView.setText("教师信息");
        teacherMyInfo.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.user_name);
        btnSex = (Button) findViewById(R.id.sex);
        btnSex.setOnClickListener(this);
        cardView = (EditText) findViewById(R.id.id_card);
        phoneView = (EditText) findViewById(R.id.telphone);
        emailView = (EditText) findViewById(R.id.e_mail);
        regionView = (Button) findViewById(R.id.btn_region);
        teacherNoView = (EditText) findViewById(R.id.teacher_no);

    }

    /**
     * If an exit dialog is open, it is dismissed and shown again on every resume before
     * super.onResume runs.
     */
    @Override
    protected void onResume() {
        if ((alertDialog != null) && (alertDialog.isShow())) {
            alertDialog.dismiss();
            alertDialog.show();
        }
        super.onResume();
    }

    /**
     * Region loading starts first so it can run alongside the network call. Both endpoints are the
     * baseUrl resource joined with a path resource.
     */
    @Override
    protected void initData() {
        initCityList();
        // Putting the literal first makes a null role code give false rather than throw.
        if ("trteacher".equals(user.getRoleCode())) {
            isTrainSchool = true;
        } else {
            isTrainSchool = false;
        }
        url = getString(R.string.baseUrl) + getString(R.string.url_update_userInfo);
        urlGetUser = getString(R.string.baseUrl) + getString(R.string.url_get_userInfo);
        doGetUserInfo();
    }

    /**
     * Posts only userId. The progress dialog started here is stopped in onFinish, and onFailure
     * stops it again.
     */
    private void doGetUserInfo() {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("userId", user.getUserId());
        startProgressDialog("正在加载");
        mAbHttpUtil.post(urlGetUser, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String result = jsonObject.getString("result");
                    // Only code "0000" fills the form. Any other code leaves the fields blank,
                    // with the dialog still closed by onFinish.
                    if ("0000".equals(code)) {
                        Map<String, Object> mapResult = JSONUtil.getMapForJson(result);

                        // toString is called on each value below, so every key except
                        // familyaddress must be present in the result; familyaddress alone is
                        // null-checked and falls back to "".
                        user.setCard(mapResult.get("cardno").toString());  //身份证

                        cardView.setText(user.getCard());

                        user.setTeacherschregid(mapResult.get("teacherschregid").toString());
                        regionId = user.getTeacherschregid();

                        user.setTeacherschreg(mapResult.get("teacherschreg").toString());
                        regionView.setText(user.getTeacherschreg());  // 教学地区


                        user.setTeacherschname(mapResult.get("teacherschname").toString());//教育单位
                        btnSchool.setText(user.getTeacherschname());
                        // Goes only into schoolId here; user.teacherschid is updated after a
                        // successful save.
                        schoolId = mapResult.get("teacherschid").toString();

                        user.setPhoto(mapResult.get("photo").toString());

                        // The image URL is Constant.IMAGE_URL2 followed by the relative photo path
                        // from the server, for example IMAGE_URL2 + "a/b.jpg".
                        ImageLoader.getInstance().displayImage(
                                Constant.IMAGE_URL2 + user.getPhoto(),
                                photoView, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(TeacherMyInfoActivity.this, photoView));

                        user.setEmail(mapResult.get("email").toString()); //邮箱
                        emailView.setText(user.getEmail());

                        user.setMobile(mapResult.get("mobile").toString()); //手机
                        phoneView.setText(user.getMobile());

                        user.setRoleCode(mapResult.get("rolecode").toString());

                        user.setRealName(mapResult.get("realname").toString()); //姓名
                        realNameView.setText(user.getRealName());

                        user.setNickname(mapResult.get("nickname").toString());//昵称
                        nickNameView.setText(user.getNickname());

                        user.setSex(mapResult.get("sex").toString()); //性别
                        // Every value other than "f", the empty string included, shows 男.
                        if ("f".equals(user.getSex())) {
                            btnSex.setText("女");
                        } else {
                            btnSex.setText("男");
                        }
                        user.setUsername(mapResult.get("loginname").toString()); //账户

                        userNameView.setText(user.getUsername());

                        user.setTeacherno(mapResult.get("teacherno").toString());
                        teacherNoView.setText(user.getTeacherno());

                        homeAddressText.setText(mapResult.get("familyaddress") != null ? mapResult.get("familyaddress").toString() : "");
                        // Caches the refreshed user in preferences under the key "user".
                        PreferencesUtils.saveObject(TeacherMyInfoActivity.this,
                                "user", user);

                        //添加对emoji表情的支持
                        homeAddressText.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, homeAddressText));
                        // The watchers are added after the setText calls above, so the loaded text
                        // does not pass through them. If the load fails, none of these fields gets
                        // a watcher.
                        realNameView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, realNameView));
                        nickNameView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, nickNameView));
                        cardView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, cardView));
                        phoneView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, phoneView));
                        emailView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, emailView));
                        teacherNoView.addTextChangedListener(new EmojiTextWatcher(TeacherMyInfoActivity.this, teacherNoView));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the form stays as initView left it.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                stopProgressDialog();
            }
        });

    }

    /**
     * Anchored at the bottom of the scroll view. Its take-photo and pick-file buttons arrive in
     * onClick as btn_take_photo and btn_pick_file.
     */
    private void showPhotoDialog() {
        menuWindow = new SelectFilePopupWindow(this, this);
        menuWindow.showAtLocation(layout_body, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_school:
                // A school list only makes sense inside a region, so regionId is passed to
                // SchoolChoiceActivity and the chooser stays closed without it.
                if (regionId == null || "".equals(regionId)) {
                    ToastUtils.showMessage("请先选择区域");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("regionId", regionId);
                    openActivityForResult(SchoolChoiceActivity.class, bundle, RESULT_SCHOOL);
                }

                break;
            case R.id.btn_exit:
                // A new dialog is made on each click and kept in alertDialog, so onResume and the
                // logout callbacks can reach it.
                alertDialog = new GuoAlertDialog(this);
                alertDialog.setTitle(getString(R.string.title_tellu));
                alertDialog.setMessage(getString(R.string.msg_exit));
                alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The local broadcast goes out before logout starts, whichever branch
                        // follows.
                        Intent intentMove = new Intent();
                        intentMove.setAction(Constant.ACTION_MOVEALL_MYRECIVER);
                        LocalBroadcastManager.getInstance(TeacherMyInfoActivity.this).sendBroadcast(intentMove);


                        // When chat is logged in, the cleanup waits for the asynchronous
                        // logout(true) to succeed. Otherwise ChatHelper is reset and the same
                        // cleanup runs at once, followed by finish.
                        if (ChatHelper.getInstance().isLoggedIn()) {
                            ChatHelper.getInstance().logout(true, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    // getRegion is called before the preferences are cleared and
                                    // saveRegion after, so the clear sits between the two
                                    // SaveRegionUtil calls; moving either call across clear
                                    // changes what they see.
                                    SaveRegionUtil.getInstance().getRegion();

                                    PreferencesUtils.clear(TeacherMyInfoActivity.this);

                                    SaveRegionUtil.getInstance().saveRegion();

                                    Intent intent = new Intent();
                                    intent.setClass(TeacherMyInfoActivity.this, MainActivity.class);
                                    startActivity(intent);

                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, final String message) {
                                    // The error toast and the dialog dismissal are posted to the
                                    // UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showMessage(message);
                                            alertDialog.dismiss();
                                        }
                                    });
                                }
                            });
                        } else {
                            ChatHelper.getInstance().reset();

                            SaveRegionUtil.getInstance().getRegion();

                            PreferencesUtils.clear(TeacherMyInfoActivity.this);

                            SaveRegionUtil.getInstance().saveRegion();

                            Intent intent = new Intent();
                            intent.setClass(TeacherMyInfoActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            alertDialog.dismiss();
                        }
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                break;
            case R.id.include_title_head_back:
                onBackPressed();
                break;
            case R.id.btn_modify_mobile:
                openActivity(ModifyMobileActivity.class);
                break;
            case R.id.btn_save:
                doSave();
                break;
            case R.id.teacher_myinfo:
                showPhotoDialog();
                break;
            case R.id.sex:
                initWheelSex();
                break;
            case R.id.btn_region:
                selectRegionId();
                break;

            // Creates an empty MediaStore image titled with a timestamp in the pattern
            // year_month_day_hour_minute_second and asks the camera to write into it. Any
            // exception, such as no camera app, ends in the error toast.
            case R.id.btn_take_photo:
                menuWindow.dismiss();
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

                    String filename = timeStampFormat.format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, filename);
                    photoUri = this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    //照片的输出地址
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, REQUESTCODE_TAKEPHOTO);
                } catch (Exception e) {
                    ToastUtils.showMessage(getString(R.string.open_camero_error), Toast.LENGTH_LONG);
                }
                break;
            // The gallery result comes back under REQUE_CODE_PHOTO and is then sent to cropping.
            case R.id.btn_pick_file:
                menuWindow.dismiss();
                getImageFromPhoto(this, REQUE_CODE_PHOTO);
                break;
        }
    }

    /**
     * Reads City rows with level "2" as provinces, their parent_id children as cities, and those
     * cities' children as districts. It fills the three option lists on a plain thread, and
     * cityListLoaded keeps the picker from reading them before the thread ends.
     */
    private void initCityList() {
        dbUtils = GGApplication.getDbUtils();
        new Thread() {
            @Override
            public void run() {
                try {
                    List<City> no = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("level", "=", "2")));//查询所有省
                    //省名
                    for (City provence : no) {

                        options1Items.add(provence.getCityName());
                        List<City> citys_temp = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", provence.getId())));//通过省ID找到城市
                        ArrayList<String> citys_temp_List = new ArrayList<String>();
                        ArrayList<ArrayList<String>> citys_temp_List1 = new ArrayList<ArrayList<String>>();

                        // A province with no cities gets one "" city that holds one "" district,
                        // so every index path the picker can produce exists.
                        if (citys_temp.size() > 0) {
                            for (City city : citys_temp) {
                                citys_temp_List.add(city.getCityName());
                                ArrayList<String> district_citys_temp_List = new ArrayList<String>();
                                List<City> district_citys = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", city.getId())));//通过城市ID找到区
                                // A city without districts gets a single "" entry. Districts named
                                // 市辖区 are dropped, so [市辖区, A, B] becomes [A, B], and a city whose
                                // only child is 市辖区 ends up with an empty list.
                                if (district_citys.size() == 0) {
                                    district_citys_temp_List.add("");
                                } else {
                                    for (City home_city : district_citys) {
                                        if (!home_city.getCityName().equals("市辖区")) {
                                            district_citys_temp_List.add(home_city.getCityName());
                                        }
                                    }
                                }
                                citys_temp_List1.add(district_citys_temp_List);
                            }
                        } else {
                            //省辖区域
                            citys_temp_List.add("");
                            ArrayList<String> home_citys_temp_List = new ArrayList<String>();
                            home_citys_temp_List.add("");
                            citys_temp_List1.add(home_citys_temp_List);

                        }
                        //累加遍历省辖区域
                        options2Items.add(citys_temp_List);
                        options3Items.add(citys_temp_List1);
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
                cityListLoaded = true;

            }
        }.start();
    }

    /**
     * 选择区域并获取区域ID
     */
    public void selectRegionId() {

        // Until the loader thread sets the flag, a click only shows a toast.
        if (!cityListLoaded) {
            ToastUtils.showMessage("城市数据加载中，请稍候");
            return;
        }
        // The picker is configured and loaded once, then reused on later clicks.
        if (pvOptions == null) {
            //条件选择器
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // 返回的分别是三个级别的选中位置

                    String district = options3Items.get(options1).get(option2).get(options3);

                    String province = options1Items.get(options1);

                    String city = options2Items.get(options1).get(option2);

                    String result = "";


                    // The city part is left out when it is 市辖区 or 县: province P, city 市辖区,
                    // district D gives "PD", while city C gives "PCD". The button text changes
                    // before the lookup below.
                    if (city.equals("市辖区") || city.equals("县")) {
                        result = province + district;
                    } else {
                        result = province + city + district;
                    }

                    btnRegion.setText(result);
                    City result_City = null;

                    try {
                        // District names can repeat across cities, so among all rows with that
                        // name the one kept is the one whose pid equals the id of the city found
                        // by name under the level-2 province.
                        if (!TextUtils.isEmpty(district)) {

                            List<City> list = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("name", "=", district)));
                            City result_Province = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", province).and("level", "=", "2")));
                            City result_ParentCity = result_Province == null ? null : dbUtils
                                    .findFirst(Selector.from(City.class).where(
                                            WhereBuilder.b("name", "=", city).and("parent_id", "=", result_Province.getId())));

                            for (int i = 0; i < list.size(); i++) {
                                if (result_ParentCity != null && list.get(i).getPid().equals(result_ParentCity.getId())) {
                                    result_City = list.get(i);
                                    break;
                                }
                            }
                        } else {
                            // An empty district means a "" placeholder was picked. The first row
                            // named after the province, or else after the city, is used, with no
                            // parent check.
                            if (TextUtils.isEmpty(city)) {
                                result_City = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", province)));
                            } else {
                                result_City = dbUtils.findFirst(Selector.from(City.class).where(WhereBuilder.b("name", "=", city)));
                            }
                        }
                        // When no row matches, regionId keeps its earlier value even though the
                        // button now shows the new text.
                        if (result_City != null) {
                            regionId = result_City.getId();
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
                    .setLinkage(true)//设置是否联动
                    .setCyclic(false, false, false)
                    .setOutSideCancelable(false)//点击外部不关闭
                    .setSelectOptions(2, 0, 0)
                    .build();

            // Passed only once, when the picker is built; the cityListLoaded check above means the
            // lists are complete by then.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器


        }
        pvOptions.show();
    }

    /**
     * 用户数据保存
     */
    private void doSave() {
        // Checks run in order and the first failure shows its toast. Email, ID card, address and
        // teacher number may be empty.
        if (user == null) {
            ToastUtils.showMessage("无法获取用户对象");
        } else if ("".equals(realNameView.getText().toString())) {
            ToastUtils.showMessage("姓名不能为空");
        } else if ("".equals(nickNameView.getText().toString())) {
            ToastUtils.showMessage("昵称不能为空");
        } else if ("".equals(btnSex.getText().toString())) {
            ToastUtils.showMessage("性别不能为空");
        } else if ("".equals(phoneView.getText().toString())) {
            ToastUtils.showMessage("手机不能为空");
        } else {
            startProgressDialog("正在修改信息");
            // Multipart xUtils parameters, needed because a File can be attached; loading uses
            // AbRequestParams instead.
            com.lidroid.xutils.http.RequestParams abRequestParams = new com.lidroid.xutils.http.RequestParams();
            abRequestParams.addBodyParameter("userid", user.getUserId());
            // The photo goes into the request only when a crop produced filePath and the file is
            // still on disk.
            if (!TextUtils.isEmpty(filePath)) {
                photoFile = new File(filePath);
                if (photoFile.exists()) {
                    abRequestParams.addBodyParameter("photo", photoFile);
                }
            }
            abRequestParams.addBodyParameter("realname", realNameView.getText().toString());
            abRequestParams.addBodyParameter("email", emailView.getText().toString());
            abRequestParams.addBodyParameter("mobile", phoneView.getText().toString());
            abRequestParams.addBodyParameter("cardno", cardView.getText().toString());
            abRequestParams.addBodyParameter("familyaddress", homeAddressText.getText() != null ? homeAddressText.getText().toString() : "");

            // The trimmed button text 男 maps to "m" and anything else maps to "f"; an empty sex
            // was already rejected above.
            if ("男".equals(btnSex.getText().toString().trim())) {
                sex = "m";
            } else {
                sex = "f";
            }
            abRequestParams.addBodyParameter("sex", sex);
            // Region and school are sent only when known; after a province change without a new
            // school choice, both school fields are left out.
            if (regionId != null) {
                abRequestParams.addBodyParameter("regionid", regionId);
            }
            if (schoolId != null) {
                abRequestParams.addBodyParameter("teacherschid", schoolId);
                abRequestParams.addBodyParameter("teacherschname", btnSchool.getText().toString());
            }
            abRequestParams.addBodyParameter("nickName", nickNameView.getText().toString());
            abRequestParams.addBodyParameter("teacherno", teacherNoView.getText().toString());
            // Sends "trteacher" or "teacher" depending on isTrainSchool as it stands after any
            // school choice.
            if (isTrainSchool) {
                abRequestParams.addBodyParameter("rolecode", "trteacher");
            } else {
                abRequestParams.addBodyParameter("rolecode", "teacher");
            }
            Log.e("TeacherMyInfoActivity", "doSave:" + abRequestParams);
            GGApplication.getHttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                    url,
                    abRequestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The response has to carry "code" and "msg". Any JSONException skips
                            // the rest of this block, stopProgressDialog included.
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                Log.e("TeacherMyInfoActivity", "onSuccess:" + jsonObject.toString());
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if ("0000".equals(code)) {
                                    // The local user is changed only after the server has accepted
                                    // the save, so a rejected save leaves the cached profile as it
                                    // was.
                                    user.setRoleCode(isTrainSchool ? "trteacher" : "teacher");
                                    user.setSex(sex);
                                    if (regionId != null) {
                                        user.setTeacherschregid(regionId);
                                        user.setTeacherschreg(btnRegion.getText().toString());
                                    }
                                    if (schoolId != null) {
                                        user.setTeacherschid(schoolId);
                                        user.setTeacherschname(btnSchool.getText().toString());
                                    }
                                    user.setTeacherno(teacherNoView.getText().toString());
                                    // Local broadcast of the new nickname and, when a photo was
                                    // chosen in this session, the File itself.
                                    intent = new Intent();
                                    intent.putExtra("nickName", nickNameView.getText().toString());
                                    if (!TextUtils.isEmpty(filePath) && photoFile != null) {
                                        intent.putExtra("photo", photoFile);
                                    }
                                    intent.setAction(Constant.ACTION_UPDATE_PHOTO);
                                    LocalBroadcastManager.getInstance(TeacherMyInfoActivity.this).sendBroadcast(intent);
                                    ToastUtils.showMessage(msg);
                                    //更新头像显示和本地保存
                                    LogUtils.d(Constant.IMAGE_URL2 + user.getPhoto());

                                    // getString requires a "photo" key. Only a non-empty value
                                    // replaces user's photo path; an empty one keeps the old path.
                                    String photo = jsonObject.getString("photo");
                                    if ((photo != null) && (!"".equals(photo))) {
                                        user.setPhoto(photo);
                                    }
                                    //发送通知消息,更新通知图片
                                    if (!("".equals(photo))) {
                                        // Compares against the nickname held before the save,
                                        // which is why the assignment below must stay after this
                                        // check.
                                        if (user.getNickname() == null || (!user.getNickname().equals(nickNameView.getText().toString()))) {
                                            ChatHelper.getInstance().sendNotifyMessage(photo, nickNameView.getText().toString());
                                        }
                                    }

                                    // From here on user carries the edited nickname, so the
                                    // preferences write below stores it.
                                    user.setNickname(nickNameView.getText().toString());


                                    LogUtils.d(Constant.IMAGE_URL2 + user.getPhoto());
                                    // Persists the updated user before finish, under the same
                                    // "user" key the load writes.
                                    PreferencesUtils.saveObject(TeacherMyInfoActivity.this, "user", user);
                                    // Cleared so a later save from the same screen does not attach
                                    // the same file again.
                                    filePath = "";
                                    ChatHelper.getInstance().sendNotifyMessage(photo, user.getNickname());
                                    finish();
                                } else {
                                    ToastUtils.showMessage(msg);
                                }
                                // Runs on both success and rejection paths; the failure callback
                                // below stops the dialog itself.
                                stopProgressDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                            // Network failures show the exception message; the form stays open
                            // with its edits.
                            ToastUtils.showMessage(e.getMessage());
                            stopProgressDialog();
                        }
                    }
            );
        }
    }

    /**
     * A fresh wheel view is inflated on each click. Items 男 and 女 sit at indices 0 and 1, and the
     * OK button copies the selected text into btnSex, which doSave later maps to "m" or "f".
     */
    private void initWheelSex() {
        sexView = getLayoutInflater().inflate(R.layout.choose_one, null);
        sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);

        List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);

        sexWheelView.setCenterSelectGradientColors(null);
        sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
        sexWheelView.setCenterSelectStrokeWidth(1);//设置焦点线的宽度

        sexWheelView.setAdapter(abWheelAdapter);//设置数据源
        sexWheelView.setValueTextSize((int) AbViewUtil.dip2px(this, 14));
        sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        sexWheelView.setAlpha(0.5f);  //设置透明度

        AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);

        Button okBtn = (Button) sexView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is removed before the selection is read; sexWheelView keeps its
                // current item either way.
                AbDialogUtil.removeDialog(v.getContext());
                int index = sexWheelView.getCurrentItem();  //得到当前条目的位置  index 0 是男 1 是女
                String val = sexWheelView.getAdapter().getItem(index); //根据条目的位置得到当前的性别
                btnSex.setText(val); //设置在控件
            }

        });

    }

    /**
     * Shows the image whose path was stored under "user_photo" by the crop handling; a null
     * preference leaves the view as it is.
     */
    private void setImage() {
        if (PreferencesUtils.getString(TeacherMyInfoActivity.this, "user_photo") != null) {
            photoView.setImageBitmap(getLoacalBitmap(PreferencesUtils.getString(TeacherMyInfoActivity.this, "user_photo")));
        }

    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            // 把流转化为Bitmap图片
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so cancelled camera, gallery, crop or chooser
        // screens change nothing.
        if (Activity.RESULT_OK == resultCode) {
            Log.e("TeacherMyInfoActivity", "onActivityResult:");
            if (requestCode == REQUE_CODE_PHOTO) {
                Uri uri = data.getData();
                clipPhoto(uri, REQUE_CROP);
            }
            // The path is resolved from photoUri and its rotation normalised before cropping, so
            // the crop starts from an upright image.
            if (requestCode == REQUESTCODE_TAKEPHOTO) {
                String path = PictureUtils.getPathByUri(this, photoUri);
                PictureUtils.setNoramlDigree(path);
                clipPhoto(photoUri, REQUE_CROP);
            }
            if (requestCode == REQUE_CROP) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop returns the bitmap in the "data" extra; the extras null check
                    // guards against a result without one.
                    Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                    try {
                        saveFile(bm, userPhotoName);
                        // Always the same name, so each new crop overwrites UserPhoto.jpg, and
                        // filePath becomes ".../image/UserPhoto.jpg" for doSave.
                        filePath = "/data/data/com.meldavo.guoguo/image/" + userPhotoName;
                        PreferencesUtils.putString(TeacherMyInfoActivity.this, "user_photo", filePath);
                        setImage();

                        // Runs right after the crop, before the profile is saved, so the chat
                        // profile may get the new picture even if doSave is never pressed.
                        uploadUserAvatar(Bitmap2Bytes(bm));
                    } catch (IOException e) {
                        // A failed write leaves filePath and the preference as they were before
                        // this crop.
                        ToastUtils.showMessage("保存文件失败");
                    }

                }
            }
            // The request codes are all distinct, so at most one of the checks above or one case
            // here matches.
            switch (requestCode) {
                case RESULT_PROVINCE:
                    String district = data.getStringExtra("district");
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    regionId = data.getStringExtra("regionId");
                    String result;
                    // With district null the text is province plus city, for example P and C give
                    // "PC"; otherwise it is "PCD".
                    if (district == null) {
                        result = province + city;
                    } else {
                        result = province + city + district;
                    }
                    btnRegion.setText(result);
                    // The school list depends on the region, so a new province result drops the
                    // school and clears its text.
                    schoolId = null;
                    btnSchool.setText("");
                    break;
                case RESULT_SCHOOL:
                    schoolId = data.getStringExtra("id");
                    String name = data.getStringExtra("name");
                    btnSchool.setText(name);
                    // The chooser's flag replaces the one taken from the role code; a missing
                    // extra gives false.
                    isTrainSchool = data.getBooleanExtra("isTrainSchool", false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传用户的头像信息
     *
     * @param bytes
     */
    private void uploadUserAvatar(final byte[] bytes) {

        // Uploads only when the device reports a connected network. The upload runs on its own
        // thread and its result is only logged, never shown to the user.
        if (NetworkUtils.isAvailable(this) && NetworkUtils.isConnected(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserProfileManager userProfileManager = ChatHelper.getInstance().getUserProfileManager();

                    if (userProfileManager != null) {
                        String avatarUrl = ChatHelper.getInstance().getUserProfileManager().uploadUserAvatar(bytes);
                        if (avatarUrl != null) {
                            Log.e("TeacherMyInfoActivity", "更新头像成功");
                        } else {
                            Log.e("TeacherMyInfoActivity", "更新头像失败");
                        }
                    }

                }
            }).start();
        }
    }

    /*
        bitmap转成byte[]
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // Encodes losslessly as PNG, so the quality argument of 100 has no effect on the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //参数1 图片的格式 ； 参数2 图片的质量；参数3 输出流
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 登出环信服务器
     */
    private void isChatLogin() {
        // When chat is logged in, it loads groups and conversations and pads the work to at least
        // 2000 ms: a load that takes 600 ms is followed by a 1400 ms sleep, and one that takes
        // 2500 ms by none. It then logs out. Otherwise it just waits 2000 ms before stopping the
        // dialog.
        new Thread(new Runnable() {
            public void run() {
                if (ChatHelper.getInstance().isLoggedIn()) {
                    // 加载所有本地群和会话
                    long start = System.currentTimeMillis();
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    long costTime = System.currentTimeMillis() - start;
                    //等待sleeptime时长
                    if (2000 - costTime > 0) {
                        try {
                            Thread.sleep(2000 - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    logout();
                    stopProgressDialog();
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    stopProgressDialog();
                }
            }
        }).start();

    }

    private void logout() {
        // Passes false where the exit dialog passes true, and shows a toast on the UI thread if
        // logout fails.
        ChatHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ToastUtils.showMessage("unbind devicetokens failed");
                    }
                });
            }

        });
    }
}
