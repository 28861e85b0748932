/*
 * Collects a missing-child help request and posts it to the server as a POST form that includes
 * the child's photo. onClick routes each control to a handler. The photo is picked, cropped and
 * saved, and setImage then records its file name. The class and region come back from child
 * activities through onActivityResult into the classId and regionId fields. Sex and the two dates
 * are chosen in wheel dialogs that write their choice into the button text. doDeploy later reads
 * those fields and button texts, stops at the first failing check with a toast, and sends only
 * when a photo has been set.
 */
package com.meldavo.guoguo.ui.mycharity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ClassModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.buydevice.ProvinceChoiceActivity;
import com.meldavo.guoguo.utils.DateWheelUtil;
import com.meldavo.guoguo.utils.TimeUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 发布求助信息
 */
public class CharityAddActivity extends GuoBaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;// title
    private Button backBtn, addBtn;// 后退\添加
    /**
     * url is the publish endpoint used by doDeploy; both strings are built from string resources
     * in initData.
     */
    private String url, urlClass;
    private ImageView charityPhoto;// 孩子照片
    private AbWheelView yearWheelView, monthWheelView, dayWheelView;
    private EditText nameText, addressText, phoneText, descriptionText;// 孩子姓名，孩子住址，联系电话，描述信息
    private Button sexBtn, birthBtn, lossTimeButton, cityBtn, choiceClassBtn; // 孩子性别，孩子生日，孩子走失时间，孩子被拐城市，选择班级
    private AbWheelView sexWheelView;

    /**
     * Used as the request code when opening the class list, and matched in onActivityResult to
     * read the returned class.
     */
    private final int RESULT_CLASS = 351;// 班级返回码
    /**
     * Used as the request code when opening the province chooser, and matched in onActivityResult
     * to read the region extras.
     */
    private final int RESULT_CITY = 350;// 地区返回码
    /**
     * The gallery pick and the crop use distinct codes, so onActivityResult can chain the pick
     * into the crop and then handle the cropped bitmap separately.
     */
    private final int REQUE_CODE_PHOTO = 1000;// 相册返回码
    private final int REQUE_CROP = 1001;// 剪切返回码
    private final String charityPhotoName = "charityPhoto.jpg";// 孩子照片名字
    /**
     * Stays empty until a cropped photo has been saved; doDeploy refuses to send while it is
     * empty.
     */
    private String photoFile = "";// 孩子照片文件名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_add);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        charityPhoto = (ImageView) findViewById(R.id.charity_photo);
        charityPhoto.setOnClickListener(this);
        choiceClassBtn = (Button) findViewById(R.id.choice_class);
        choiceClassBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.include_title_head_title);
        titleView.setText("求助信息");

        addBtn = (Button) findViewById(R.id.btn_save);
        addBtn.setOnClickListener(this);
        addBtn.setText("发布");
        addBtn.setVisibility(View.VISIBLE);

        backBtn = (Button) findViewById(R.id.include_title_head_back);
        backBtn.setOnClickListener(this);

        // 性别选择
        sexBtn = (Button) findViewById(R.id.charity_sex);
        sexBtn.setOnClickListener(this);

        nameText = (EditText) findViewById(R.id.charity_name);
        birthBtn = (Button) findViewById(R.id.charity_birth);
        birthBtn.setOnClickListener(this);
        lossTimeButton = (Button) findViewById(R.id.charity_loss_time);
        lossTimeButton.setOnClickListener(this);

        nameText = (EditText) findViewById(R.id.charity_name);
        cityBtn = (Button) findViewById(R.id.charity_city);
        cityBtn.setOnClickListener(this);
        addressText = (EditText) findViewById(R.id.charity_address);
        phoneText = (EditText) findViewById(R.id.charity_phone);
        descriptionText = (EditText) findViewById(R.id.charity_description);
    }

    @Override
    protected void initData() {
        url = getString(R.string.baseUrl) + getString(R.string.url_myhelp_deploy);
        urlClass = getString(R.string.baseUrl) + getString(R.string.url_my_class_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charity_photo:
                getImageFromPhoto(this, REQUE_CODE_PHOTO);
                break;
            case R.id.choice_class:
                openActivityForResult(ClassListActivity.class, new Bundle(), RESULT_CLASS);
                break;
            case R.id.charity_sex:
                initWheelSex();
                break;
            case R.id.charity_birth:
                initWheelBirthday();
                break;
            case R.id.charity_city:
                openActivityForResult(ProvinceChoiceActivity.class, new Bundle(), RESULT_CITY);
                break;
            case R.id.charity_loss_time:
                initWheelLostTime();
                break;
            case R.id.include_title_head_back:
                this.onBackPressed();
                break;
            case R.id.btn_save:
                doDeploy();
                break;
        }
    }

    // 时间选择对话框
    private View ymdView;

    /**
     * Builds a fresh year/month/day wheel dialog on every click, writing into the shared wheel
     * fields, and targets birthBtn.
     */
    private void initWheelBirthday() {
        LayoutInflater inflater = getLayoutInflater();
        ymdView = inflater.inflate(R.layout.choose_three, null);
        yearWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView1);
        monthWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView2);
        dayWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView3);

        Button okBtn = (Button) ymdView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) ymdView.findViewById(R.id.cancelBtn);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence MONTH + 1 below; in March, get returns 2 and the
        // wheel starts on 3.
        int MONTH = calendar.get(Calendar.MONTH);
        int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);

        // The year range runs from 1900 to the current year, and the initial selection is today.
        DateWheelUtil.initWheelDatePicker(this, birthBtn, yearWheelView,
                monthWheelView, dayWheelView, okBtn, cancelBtn, year,
                MONTH + 1, DAY_OF_MONTH, 1900, year, true);
        // 80 is the value of Gravity.BOTTOM, so the date dialog sits at the bottom like the sex
        // dialog.
        AbDialogUtil.showDialog(ymdView, 80);
    }
    /**
     * Same dialog as the birthday picker, but its result goes to lossTimeButton; the wheel fields
     * are overwritten again.
     */
    private void initWheelLostTime() {
        LayoutInflater inflater = getLayoutInflater();
        ymdView = inflater.inflate(R.layout.choose_three, null);
        yearWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView1);
        monthWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView2);
        dayWheelView = (AbWheelView) ymdView.findViewById(R.id.wheelView3);

        Button okBtn = (Button) ymdView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) ymdView.findViewById(R.id.cancelBtn);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int MONTH = calendar.get(Calendar.MONTH);
        int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
        
        DateWheelUtil.initWheelDatePicker(this, lossTimeButton, yearWheelView,
                monthWheelView, dayWheelView, okBtn, cancelBtn, year,
                MONTH + 1, DAY_OF_MONTH, 1900, year, true);
        AbDialogUtil.showDialog(ymdView, 80);
    }
    /**
     * 性别选择
     */
    private View sexView;

    /**
     * Offers two labels; the button shows the chosen label, and doDeploy maps it to a code ("女"
     * becomes "f", any other text becomes "m").
     */
    private void initWheelSex() {
        LayoutInflater inflater = getLayoutInflater();
        sexView = inflater.inflate(R.layout.choose_one, null);
        sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);

        List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);

        sexWheelView.setCenterSelectGradientColors(null);
        sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
        sexWheelView.setCenterSelectStrokeWidth(1);

        sexWheelView.setAdapter(abWheelAdapter);
        sexWheelView.setValueTextSize(35);
        sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
        sexWheelView.setAlpha(0.5f);
        AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);
        Button okBtn = (Button) sexView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is closed first; the wheel view is still referenced by the field, so
                // its selection can be read afterwards.
                AbDialogUtil.removeDialog(v.getContext());
                int index = sexWheelView.getCurrentItem();
                String val = sexWheelView.getAdapter().getItem(index);
                sexBtn.setText(val);
            }
        });
    }

    /**
     * 发布信息
     */
    private void doDeploy() {

        // The checks run in a fixed order, and only the first failure is toasted. Name and phone
        // are compared untrimmed, while the sex text is trimmed. Any failure returns without a
        // request.
        if ("".equals(nameText.getText().toString())) {
            ToastUtils.showMessage("姓名不能为空");
        } else if ("".equals(sexBtn.getText().toString().trim())) {
            ToastUtils.showMessage("姓别不能为空");
        } else if ("".equals(phoneText.getText().toString())) {
            ToastUtils.showMessage("联系电话不能为空");
        } else {
            RequestParams abRequestParams = new RequestParams();
            abRequestParams.addBodyParameter("userId", user.getUserId());
            if ("".equals(sexBtn.getText().toString().trim())) {
                ToastUtils.showMessage("性别不能为空");
            } else {
                // The sex code defaults to "m" and becomes "f" only for the exact label "女".
                String sex = "m";
                if (sexBtn.getText().toString().trim().equals("女")) {
                    sex = "f";
                }
                abRequestParams.addBodyParameter("sex", sex);
                abRequestParams.addBodyParameter("name", nameText.getText().toString());

                // Birthday is optional; it is sent only when a date has been picked, after
                // conversion by TimeUtils.convertYMDTime.
                if (!"".equals(birthBtn.getText().toString().trim())) {
                    abRequestParams.addBodyParameter(
                            "birthday",
                            TimeUtils.convertYMDTime(birthBtn.getText().toString()
                                    .trim()));
                }

                // regionId is null until the province chooser has returned successfully.
                if (regionId == null) {
                    ToastUtils.showMessage("请选择地区");
                } else {
                    abRequestParams.addBodyParameter("regionId", regionId);
                    abRequestParams.addBodyParameter("lostPosition", addressText
                            .getText().toString());

                    // Lost time is optional in the same way as the birthday.
                    if (!"".equals(lossTimeButton.getText().toString().trim())) {
                        abRequestParams
                                .addBodyParameter(
                                        "lostTime",
                                        TimeUtils.convertYMDTime(lossTimeButton
                                                .getText().toString().trim()));
                    }
                    if ("".equals(phoneText.getText().toString())) {
                        ToastUtils.showMessage("联系电话不可以为空");
                    } else {
                        abRequestParams.addBodyParameter("concact", phoneText.getText()
                                .toString());

                        // Description is required, unlike the address, which is sent even when
                        // empty.
                        if ("".equals(descriptionText.getText().toString())) {
                            ToastUtils.showMessage("描述信息不可以为空");
                        } else {
                            abRequestParams.addBodyParameter("description",
                                    descriptionText.getText().toString());

                            // When no class was chosen, "0" is sent as the class id.
                            if (classId == null || "".equals(classId)) {
                                classId = "0";
                            }
                            abRequestParams.addBodyParameter("classId", classId);

                            // The photo is uploaded from this directory under the name that
                            // setImage recorded.
                            File file = new File(
                                    "/data/data/com.meldavo.guoguo/image/", photoFile);
                            if (!"".equals(photoFile)) {
                                abRequestParams.addBodyParameter("photo", file);
                                // Blocks repeated taps while the request is in flight; every
                                // non-success path below re-enables the button.
                                addBtn.setEnabled(false);
                                GGApplication
                                        .getHttpUtils()
                                        .send(HttpRequest.HttpMethod.POST, url,
                                                abRequestParams,
                                                new RequestCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(
                                                            ResponseInfo<String> responseInfo) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(
                                                                    responseInfo.result);
                                                            String code = jsonObject
                                                                    .getString("code");
                                                            String msg = jsonObject
                                                                    .getString("msg");
                                                            // A "0000" code means the request succeeded:
                                                            // RESULT_OK tells the launching screen, and this
                                                            // screen closes. Any other code shows the server's
                                                            // msg.
                                                            if ("0000".equals(code)) {
                                                                setResult(Activity.RESULT_OK);
                                                                finish();
                                                            } else {
                                                                // 发布失败
                                                                ToastUtils
                                                                        .showMessage(msg);
                                                                addBtn.setEnabled(true);
                                                            }
                                                        } catch (JSONException e) {
                                                            // An unparsable response leaves the screen open with
                                                            // the button usable again, but shows no message.
                                                            e.printStackTrace();
                                                            addBtn.setEnabled(true);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(
                                                            HttpException e, String s) {
                                                        // Shows the transport error text and lets the user
                                                        // retry.
                                                        ToastUtils
                                                                .showMessage(e.getMessage());
                                                        addBtn.setEnabled(true);
                                                    }
                                                });
                            } else {
                                ToastUtils.showMessage("照片不可以为空");
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * 显示图片并记录照片文件名
     */
    private void setImage(Bitmap bm) {
        // Called only after saveFile has succeeded, so photoFile is set only when the file has
        // been written.
        charityPhoto.setImageBitmap(bm);
        photoFile = charityPhotoName;
    }

    String classId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any code other than RESULT_OK are ignored, so a cancelled picker leaves the
        // earlier selection in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUE_CODE_PHOTO) {
                Uri uri = data.getData();
                // Starts the crop on the picked image; the cropped result comes back in a second
                // call under REQUE_CROP.
                clipPhoto(uri, REQUE_CROP);
            }
            if (requestCode == REQUE_CROP) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop returns the bitmap in the "data" extra; if saving throws, setImage
                    // is skipped and photoFile keeps its previous value.
                    Bitmap bm = data.getParcelableExtra("data");
                    try {
                        saveFile(bm, charityPhotoName);
                        setImage(bm);
                    } catch (IOException e) {
                        ToastUtils.showMessage("保存文件失败");
                    }

                }
            }
            if (requestCode == RESULT_CITY) {
                String district = data.getStringExtra("district");
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                regionId = data.getStringExtra("regionId");
                String result;
                // The button shows the names joined with no separator, for example province "A",
                // city "B" and district null give "AB".
                if (district == null) {
                    result = province + city;
                } else {
                    result = province + city + district;
                }
                cityBtn.setText(result);
            }
            if (requestCode == RESULT_CLASS) {
                // ClassListActivity returns the tapped ClassModel under the "class" key; its id is
                // what doDeploy sends.
                ClassModel classModel = (ClassModel) data.getSerializableExtra("class");
                classId = classModel.getId();
                choiceClassBtn.setText(classModel.getName());
            }
        }
    }

    /**
     * Holds the region id from the province chooser; doDeploy reads it and refuses to send while
     * it is null.
     */
    private String regionId;
}
