/*
 * Builds the profile tab. On view creation it reads the stored user object from preferences, fills
 * in the title, version, nickname and avatar, and wires the rows to onClick. onClick sends taps to
 * other activities, either directly or after a POST whose JSON reply picks the target screen
 * (device list, class list). Constant.currFragment is shared state that tracks the visible tab: it
 * is set here on create and on unhide, and addOrShowFragment swaps through it. A local broadcast
 * receiver, registered in onActivityCreated and removed in onDestroyView, refreshes the avatar and
 * nickname when an update is posted.
 */
package com.meldavo.guoguo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.devicemanage.DeviceManageActivity;
import com.meldavo.guoguo.ui.devicemanage.DeviceManageListActivity;
import com.meldavo.guoguo.ui.my.ClassNoneActivity;
import com.meldavo.guoguo.ui.my.FeedBackActivity;
import com.meldavo.guoguo.ui.my.MyClassActivity;
import com.meldavo.guoguo.ui.my.MyInfoActivity;
import com.meldavo.guoguo.ui.my.MyOrderActivity;
import com.meldavo.guoguo.ui.my.TelUsActivity;
import com.meldavo.guoguo.ui.mycharity.MyCharityActivity;
import com.meldavo.guoguo.ui.teachermy.TeacherMyInfoActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends GuoBaseFragment implements View.OnClickListener {
    /**
     * Request code for the gallery picker in getImageFromPhoto; because the host activity starts
     * the picker, the result goes to that activity's onActivityResult.
     */
    public static final int REQUE_CODE_PHOTO = 800;
    /**
     * Root inflated in onCreateView; initView finds every child view inside it, so it must be set
     * first.
     */
    private View view;
    private TextView titleView;
    private TextView versionText;
    private String uploadUrl;
    private Activity mActivity;
    private ImageView userPhoto;
    private Uri imageUri;
    private String imagePath;
    private ImageView btnSwitch;
    private User user;
    /**
     * Filled by switchFlag from the device-list reply; its size decides which device screen opens.
     */
    List<DeviceModel> itemList;
    /**
     * Shared by the navigation branches; each branch assigns a fresh Intent before starting an
     * activity.
     */
    private Intent intent;
    private String url;
    /**
     * Class-list endpoint, built in initView from the base URL and path resources; openNext posts
     * to it.
     */
    private  String urlgetClass;
    private TextView nameView;

    /**
     * Handles Constant.ACTION_UPDATE_PHOTO broadcasts. It reloads the cached user from preferences
     * so later avatar checks in onResume and onHiddenChanged compare against the new photo name.
     * It then applies the photo file and nickname extras if they are present.
     */
    BroadcastReceiver photoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            user = (User) PreferencesUtils.getObject(getActivity(), "user");
            // A null photo extra leaves the current avatar; otherwise the file is decoded straight
            // from its path.
            File photo = (File) intent.getSerializableExtra("photo");
            if (photo != null) {
                Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
                userPhoto.setImageBitmap(bm);
            }
            String nickName = intent.getStringExtra("nickName");
            // A missing or empty nickname keeps the text already shown.
            if (nickName != null && !"".equals(nickName)) {
                nameView.setText(nickName);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so ImageLoaderUtils.getImageSize has an activity when sizing the avatar in initView
        // and the resume paths.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Marks this fragment as the visible tab before addOrShowFragment compares against it.
        Constant.currFragment = this;
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with unregisterReceiver in onDestroyView, so the receiver does
        // not outlive the views it writes to.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_PHOTO);
        broadcastManager.registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoReceiver);
        super.onDestroyView();
    }



    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when the photo name is non-empty and its full URL differs from the tag.
        // Example: with tag IMAGE_URL2+"a.jpg", photo a.jpg skips the load, while photo b.jpg
        // loads and retags.
        if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
            if (userPhoto.getTag() == null || !userPhoto.getTag().equals(Constant.IMAGE_URL2 + user.getPhoto())) {
                ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2 + user.getPhoto(), userPhoto, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, userPhoto));
                userPhoto.setTag(Constant.IMAGE_URL2 + user.getPhoto());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide/show tab switches do not go through onResume, so the visible-tab marker and the
        // avatar check are repeated here when the fragment is shown again.
        if (!hidden) {
            Constant.currFragment = this;

            if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
                if (userPhoto.getTag() == null || !userPhoto.getTag().equals(Constant.IMAGE_URL2 + user.getPhoto())) {
                    ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2 + user.getPhoto(), userPhoto, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, userPhoto));
                    userPhoto.setTag(Constant.IMAGE_URL2 + user.getPhoto());
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Posts the user id to the device-list endpoint and picks the screen from the reply: no parsed
     * devices opens DeviceManageActivity, otherwise DeviceManageListActivity. The dialog started
     * in onStart is stopped in each success branch, on a JSON error and on failure, because
     * onFinish does nothing.
     */
    public void switchFlag() {
        url = getString(R.string.baseUrl) + getString(R.string.url_mydevice_list);
        // A fresh list per call, so a reply whose code is not "0000" leaves it empty and routes to
        // DeviceManageActivity.
        itemList = new ArrayList<>();
        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                startProgressDialog("正在加载");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // 解析外层JSON字符串
                    String pageList_json = dataJson.getString("result");
                    String result = dataJson.getString("code");
                    // Items are parsed only for code "0000"; any other code skips parsing and
                    // falls through to the size check.
                    if ("0000".equals(result)) {
                        itemList.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(pageList_json);
                        Iterator<Map<String, Object>> iterator=listMap.iterator();
                        while (iterator.hasNext()) {
                            Map<String, Object> map = iterator.next();
                            DeviceModel deviceModel = new DeviceModel();
                            // Each item needs all five keys with non-null values because
                            // toString() is called on each one. The model's eqId takes serialNum
                            // and its id takes eqId.
                            deviceModel.setName(map.get("useName").toString());
                            deviceModel.setEqId(map.get("serialNum").toString());
                            deviceModel.setId(map.get("eqId").toString());
                            deviceModel.setUseId(map.get("useId").toString());
                            deviceModel.setCoverImg(map.get("coverImg").toString());
                            itemList.add(deviceModel);
                        }
                    }
                    // Example: code "0000" with two items gives size 2 and opens the list screen;
                    // an empty result array gives size 0 and opens DeviceManageActivity.
                    if(itemList.size()==0){
                        intent = new Intent();
                        intent.setClass(getActivity(), DeviceManageActivity.class);
                        startActivity(intent);
                        ProfileFragment.this.stopProgressDialog();
                    }else{
                        intent = new Intent();
                        intent.setClass(getActivity(), DeviceManageListActivity.class);
                        getActivity().startActivity(intent);
                        stopProgressDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProfileFragment.this.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Shows the throwable's message as a toast, then closes the dialog opened in
                // onStart.
                ToastUtils.showMessage(error.getMessage());
                ProfileFragment.this.stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_manage:
                switchFlag();
                break;
            case R.id.user_photo:
                // The picker is started through the host activity, so the chosen image comes back
                // to that activity's onActivityResult with REQUE_CODE_PHOTO, not to this fragment.
                getImageFromPhoto(getActivity(), REQUE_CODE_PHOTO);
                break;
            case R.id.ll_name:
                //跳转我的信息
                if("parent".equals(user.getRoleCode())){
                    intent = new Intent();
                    intent.setClass(getActivity(), MyInfoActivity.class);
                    getActivity().startActivity(intent);
                }else{
                    intent = new Intent();
                    intent.setClass(getActivity(), TeacherMyInfoActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_switch:
                // Persists teacher mode before swapping tabs; the cast requires the host to be
                // MainActivity.
                PreferencesUtils.putString(getActivity(), "teacher_mode", "teacher");
                addOrShowFragment(getFragmentManager().beginTransaction(), ((MainActivity) getActivity()).getTeacherInfoFragment());
                break;
            case R.id.my_class:
                openNext(); //根据请求结果跳转页面
                break;
            case R.id.myCharity:
                intent = new Intent();
                intent.setClass(getActivity(), MyCharityActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.my_order:
                intent = new Intent();
                intent.setClass(getActivity(), MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tel_us:
                intent = new Intent();
                intent.setClass(getActivity(), TelUsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.feed_back_layout:
                intent = new Intent();
                intent.setClass(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the user id to the class-list endpoint. With code "0000", a null or empty result opens
     * ClassNoneActivity and a non-empty one opens MyClassActivity; any other code toasts the
     * server's msg. No progress dialog is shown on this path.
     */
    private void openNext() {

        AbRequestParams params = new AbRequestParams();
        params.put("userId", user.getUserId());
        mAbHttpUtil.post(urlgetClass, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // 解析外层JSON字符串
                    String msg = dataJson.getString("msg");
                    String code = dataJson.getString("code");
                    String result = dataJson.getString("result");
                    if ("0000".equals(code)) {
                        List<Map<String, Object>> listMap=JSONUtil.getlistForJson(result);
                        if (listMap==null||listMap.size()==0){  //如果是空跳转到空页面
                            intent = new Intent();
                            intent.setClass(getActivity(), ClassNoneActivity.class);
                            getActivity().startActivity(intent);
                        }else {


                            intent = new Intent();
                            intent.setClass(getActivity(), MyClassActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }else {
                        ToastUtils.showMessage(msg);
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
     * Hides the current tab, then adds the target into main_tab_content the first time or shows it
     * if it is already added, and records it as current. Passing the fragment that is already
     * current does nothing. commitAllowingStateLoss lets the switch commit after state has been
     * saved, at the cost of the change not being kept in that saved state.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment
            fragment) {
        if (Constant.currFragment != fragment) {
            if (!fragment.isAdded()) {
                transaction.hide(Constant.currFragment).add(R.id.main_tab_content, fragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(Constant.currFragment).show(fragment).commitAllowingStateLoss();
            }
            Constant.currFragment = fragment;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     */
    public void clipPhoto(Uri uri, int result) {
        // Requests a 1:1 crop scaled to 300x300 with the bitmap returned in the result data; the
        // reply reaches this fragment's onActivityResult with the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, result);
    }

    /**
     * The context must be an Activity, because it is cast to start the picker.
     */
    public static void getImageFromPhoto(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the bitmap at once, then resolves a file path for uri by querying its DATA column.
     * imagePath stays null, with a toast, when the provider gives no path.
     */
    public void setPhoto(Bitmap bitmap, Uri uri) {
        userPhoto.setImageBitmap(bitmap);
        imageUri = uri;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor actualimagecursor = getActivity().managedQuery(imageUri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        imagePath = actualimagecursor.getString(actual_image_column_index);
        if (imagePath == null) {
           ToastUtils.showMessage("没有获取图片地址");
        }
    }

    /**
     * Sends the file at imagePath as the photo parameter to uploadUrl and prints the raw reply;
     * failures produce no message.
     */
    private void doUploadImage(String imagePath) {
        AbRequestParams params = new AbRequestParams();
        //图片上传
        File imageFile = new File(imagePath);
        params.put("photo", imageFile);

        mAbHttpUtil.post(uploadUrl, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                System.out.println(content);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

    @Override
    protected void initView() {
        // The stored user must exist, since every later line and the resume, click and receiver
        // paths all dereference this field.
        user = (User) PreferencesUtils.getObject(getActivity(), "user");
        user.getRoleCode();
        urlgetClass=getString(R.string.baseUrl)+getString(R.string.url_parentmode_myclass);
        titleView = (TextView) view.findViewById(R.id.include_title_head_title);
        // Role decides the title and the switch button. "parent" gets one title and a hidden
        // switch; any other role gets the other title and a visible switch leading to the teacher
        // tab.
        if ("parent".equals(user.getRoleCode())) {
            titleView.setText("我的");
        } else {
            titleView.setText("家长模式");
        }
        versionText = (TextView) view.findViewById(R.id.version_code);
        versionText.setText(getVersionName());
        btnSwitch = (ImageView) view.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(this);
        if (!"parent".equals(user.getRoleCode())) {
            btnSwitch.setVisibility(View.VISIBLE);
        } else {
            btnSwitch.setVisibility(View.GONE);
        }

        userPhoto = (ImageView) view.findViewById(R.id.user_photo);
        // The tag records the loaded URL; onResume and onHiddenChanged compare against it so the
        // same image is not loaded twice.
        if (userPhoto.getTag() == null || !userPhoto.getTag().equals(Constant.IMAGE_URL2 + user.getPhoto())) {
            ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2 + user.getPhoto(), userPhoto, ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, userPhoto));
            userPhoto.setTag(Constant.IMAGE_URL2 + user.getPhoto());
        }
        RelativeLayout telUsRelativeLayout = (RelativeLayout) view.findViewById(R.id.tel_us);
        telUsRelativeLayout.setOnClickListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.device_manage);
        relativeLayout.setOnClickListener(this);
        RelativeLayout myCharityRelativeLayout = (RelativeLayout) view.findViewById(R.id.myCharity);
        myCharityRelativeLayout.setOnClickListener(this);
        RelativeLayout relativeLayoutMyInfo = (RelativeLayout) view.findViewById(R.id.ll_name);
        relativeLayoutMyInfo.setOnClickListener(this);
        RelativeLayout relativeLayoutMyClass = (RelativeLayout) view.findViewById(R.id.my_class);
        relativeLayoutMyClass.setOnClickListener(this);
        RelativeLayout relativeLayoutMyOrder = (RelativeLayout) view.findViewById(R.id.my_order);
        relativeLayoutMyOrder.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(user.getNickname());
        RelativeLayout feedBackLayout = (RelativeLayout) view.findViewById(R.id.feed_back_layout);
        feedBackLayout.setOnClickListener(this);
    }


    /**
     * Reads versionName from this app's package info; any exception falls back to the literal
     * "1.0" for the label.
     */
    private String getVersionName() {
        String version;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 16384);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0";
        }
        return version;
    }
}
