/*
 * Shows and edits the signed-in user's profile. On create it posts the user id to the get-user
 * endpoint, fills the form from the reply and caches the user object in preferences. Taps all go
 * through onClick, which opens the sex wheel, the avatar popup, the mobile and password screens,
 * the exit dialog, or saves. An avatar comes from the camera or gallery, then passes through the
 * system crop screen. setPicToView writes it as a local PNG, records its path under "user_photo"
 * and pushes the bytes to the chat profile. doSave reads that path back and sends the photo
 * together with the text fields in one multipart POST.
 */
package com.meldavo.guoguo.ui.my;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.easemob.EMCallBack;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.parse.UserProfileManager;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.user.UpdatePassWordActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.EmojiTextWatcher;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PictureUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.SaveRegionUtil;
import com.meldavo.guoguo.utils.TimeUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;
import com.meldavo.guoguo.view.GuoAlertDialog;
import com.meldavo.guoguo.view.SelectFilePopupWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改
 *
 */
public class MyInfoActivity extends GuoBaseFragmentActivity implements
		OnClickListener {

	/**
	 * Folder for cropped avatars; saveFile writes here, and the full path (this plus imageName) is
	 * stored under "user_photo" for doSave to upload.
	 */
	public final String IMAGE_PATH = "/data/data/com.meldavo.guoguo/image/";
	private Button backBtn;// 返回按钮
	private Button btnExit;// 退出按钮
	private Button btnSave;// 保存
	private TextView titleView;// 标题
	/**
	 * Shared by modifyPassword and doSave, which each replace it; in doSave it collects the
	 * nickName and photo extras and is later sent as the update broadcast.
	 */
	private Intent intent;// 意图
	/**
	 * Both endpoint URLs are built in initData from baseUrl plus a path resource, and must be set
	 * before doGetUserInfo or doSave posts to them.
	 */
	private String url;// 修改信息接口
	private ImageView photoView;// 头像
	private File photoFile;// 头像file
	private String urlGetUser;// 获得信息接口
	/**
	 * Holds "m" or "f", derived in doSave from the sex button's label just before it is sent.
	 */
	private String sex;// 性别

	// 修改信息，绑定框
	private TextView loginText;
	private EditText usernameText;
	private EditText idcardText;
	private EditText telphoneText;
	private EditText emailText;
	private EditText homeTelphoneText;
	private EditText homeAddressText;
	private EditText nickNameText;

	/**
	 * Kept as a field so onResume can re-show the exit confirmation and the nested logout
	 * callbacks can dismiss it.
	 */
	GuoAlertDialog alertDialog;

	private ScrollView layout_body;

	private RelativeLayout infoRelativeLayout;// 换头像节点
	
	/**
	 * 修改手机号
	 */
	private Button btnModifyMobile;
	private Button btnSex;// 性别选择

	/**
	 * Rebuilt on every showPhotoDialog call; the btn_take_photo and btn_pick_file cases in onClick
	 * dismiss it, so they rely on the popup having been shown first.
	 */
	private SelectFilePopupWindow menuWindow;// 头像选择

	/**
	 * The three request codes let onActivityResult tell the camera, gallery and crop results
	 * apart.
	 */
	private static final int REQUESTCODE_TAKEPHOTO = 0;// 拍照

	private static final int REQUESTCODE_PICK = 1;// 从图库取图片

	private static final int REQUESTCODE_CUTTING = 2;// 图片裁剪

	/**
	 * MediaStore entry created before the camera starts; the camera writes into it through
	 * EXTRA_OUTPUT, and onActivityResult reads this field rather than the returned intent.
	 */
	private Uri photoUri;

	private View sexView;
	private AbWheelView sexWheelView;
	/**
	 * Set to true in setPicToView once the cropped avatar has been written to disk.
	 */
	private Boolean updateFlag = false;// 判断更新

	/**
	 * 处理方法
	 * 
	 * @param savedInstanceState
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because the reply handled in doGetUserInfo writes
		// straight into the views bound there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		initView();
		initData();
	}

	/**
	 * 跳转，修改密码
	 * 
	 * @param v
	 */
	public void modifyPassword(View v) {
		// Passes "my" as switchFlag together with the role code and user id taken from the user
		// object.
		intent = new Intent();
		intent.setClass(this, UpdatePassWordActivity.class);
		intent.putExtra("switchFlag", "my");
		intent.putExtra("roleCode", user.getRoleCode());
		intent.putExtra("userId", user.getUserId());
		startActivity(intent);
	}

	/**
	 * 初始化绑定
	 */
	protected void initView() {
		// layout_body is used only as the anchor for the avatar popup; each button registers this
		// activity as its click listener.
		layout_body = (ScrollView) findViewById(R.id.parent_body_myinfo);
		btnModifyMobile = (Button)findViewById(R.id.btn_modify_mobile);
		btnModifyMobile.setOnClickListener(this);
		btnSex = (Button)findViewById(R.id.btn_sex);
		btnSex.setOnClickListener(this);
		infoRelativeLayout = (RelativeLayout) findViewById(R.id.parent_myinfo);
		infoRelativeLayout.setOnClickListener(this);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnSave.setVisibility(View.VISIBLE);
		photoView = (ImageView) findViewById(R.id.user_photo);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.title_myinfo));

		loginText = (TextView) findViewById(R.id.loginname);
		usernameText = (EditText) findViewById(R.id.realname);
		idcardText = (EditText) findViewById(R.id.id_card);
		telphoneText = (EditText) findViewById(R.id.telphone);
		emailText = (EditText) findViewById(R.id.e_mail);
		homeTelphoneText = (EditText) findViewById(R.id.home_telphone);
		homeAddressText = (EditText) findViewById(R.id.home_address);
		nickNameText = (EditText) findViewById(R.id.nick_name);

	}

	/**
	 * 获取用户信息
	 */
	private void doGetUserInfo() {
		// The loading dialog opened here is closed in both onSuccess and onFailure.
		startProgressDialog(getString(R.string.hint_loading));
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("userId", user.getUserId());
		mAbHttpUtil.post(urlGetUser, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String result = jsonObject.getString("result");
							// Only the code "0000" counts as success; any other code leaves the
							// form untouched and just closes the dialog.
							if ("0000".equals(code)) {
								Map<String, Object> mapResult = JSONUtil
										.getMapForJson(result);

								// These keys are read without null checks, so the reply is
								// expected to contain each of them; only familyphone and
								// familyaddress fall back to "" when absent.
								user.setCard(mapResult.get("cardno").toString());
								idcardText.setText(user.getCard());

								// 头像
								user.setPhoto(mapResult.get("photo")
										.toString());
								
								//判断这个头像是否改变标识，用来刷新头像
								if (photoView.getTag() == null ||  !photoView.getTag().equals(Constant.IMAGE_URL2 + user.getPhoto())) {
									// 显示用户头像
									ImageLoader.getInstance().displayImage(
											Constant.IMAGE_URL2 + user.getPhoto(),
											photoView,
											ImageLoaderUtils
													.getTeacherNewListOptions(),
											ImageLoaderUtils.getImageSize(
													MyInfoActivity.this,
													photoView));
									// The tag stores the full URL last shown, so the image is
									// reloaded only when the photo path changes, e.g. a tag ending
									// "a.png" against a new path ending "b.png".
									photoView.setTag(Constant.IMAGE_URL2 + user.getPhoto());
								}

								user.setEmail(mapResult.get("email").toString());
								emailText.setText(user.getEmail());

								user.setMobile(mapResult.get("mobile")
										.toString());
								telphoneText.setText(user.getMobile());

								user.setRoleCode(mapResult.get("rolecode")
										.toString());

								user.setRealName(mapResult.get("realname")
										.toString());
								usernameText.setText(user.getRealName());

								user.setNickname(mapResult.get("nickname")
										.toString());
								nickNameText.setText(user.getNickname());

								// Only "f" shows the women label; "m", an empty value or anything
								// else shows the men label.
								user.setSex(mapResult.get("sex").toString());
								// 判断男女
								if ("f".equals(user.getSex())) {
									btnSex.setText(getString(R.string.sex_women));
								} else {
									btnSex.setText(getString(R.string.sex_man));
								}

								user.setUsername(mapResult.get("loginname")
										.toString());
								loginText.setText(user.getUsername());

								user.setFamilyphone(mapResult.get("familyphone") != null ?
										 mapResult.get("familyphone").toString():"");
								
								user.setFamilyaddress(mapResult.get("familyaddress") != null ? 
										mapResult.get("familyaddress").toString() : "");
								
								homeTelphoneText.setText(user.getFamilyphone());
								homeAddressText.setText(user.getFamilyaddress());
								
								// 存本地
								PreferencesUtils.saveObject(MyInfoActivity.this, "user", user);
								stopProgressDialog();
								
								// 屏蔽表情符号
								nickNameText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,nickNameText));
								// The watchers are added after the setText calls above, so the
								// loaded values are not passed through them.
								usernameText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,usernameText));
								idcardText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,idcardText));
								telphoneText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,telphoneText));
								emailText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,emailText));
								homeTelphoneText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,homeTelphoneText));
								homeAddressText.addTextChangedListener(new EmojiTextWatcher(MyInfoActivity.this,homeAddressText));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						stopProgressDialog();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On a network failure the form stays empty; only the error message is
						// shown.
						ToastUtils.showMessage(error.getMessage());
						stopProgressDialog();
					}
				});
	}

	/**
	 * 取值
	 */
	protected void initData() {
		// Both URLs are set before the fetch starts, because doGetUserInfo reads urlGetUser at
		// once.
		url = getString(R.string.baseUrl)+ getString(R.string.url_update_userInfo);
		urlGetUser = getString(R.string.baseUrl) + getString(R.string.url_get_userInfo);
		doGetUserInfo();
	}

	/**
	 * 重新显示已弹出的对话框
	 */
	@Override
	protected void onResume() {
		// Dismissing and re-showing an open exit dialog puts it back on screen after the activity
		// returns to the foreground.
		if (alertDialog != null && alertDialog.isShow()) {
			alertDialog.dismiss();
			alertDialog.show();
		}
		super.onResume();
	}

	/**
	 * Also handles the popup's btn_take_photo and btn_pick_file buttons, because showPhotoDialog
	 * passes this activity to the popup as its listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sex: {
			// 弹出性别
			initWheelSex();
			break;
		}
		case R.id.btn_exit: {
			// 处理
			alertDialog = new GuoAlertDialog(MyInfoActivity.this);
			alertDialog.setTitle(getString(R.string.title_tellu));
			alertDialog.setMessage(getString(R.string.msg_exit));
			alertDialog.setPositiveButton(getString(R.string.confirm),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ChatHelper.getInstance().isLoggedIn()) {
								ChatHelper.getInstance().logout(true,
										new EMCallBack() {

											@Override
											public void onSuccess() {
												// getRegion runs before PreferencesUtils.clear and
												// saveRegion after it, so whatever saveRegion writes
												// lands in the emptied preferences instead of being
												// wiped.
												SaveRegionUtil.getInstance()
														.getRegion();
												PreferencesUtils
														.clear(MyInfoActivity.this);
												SaveRegionUtil.getInstance()
														.saveRegion();
												Intent intent = new Intent();
												intent.setClass(MyInfoActivity.this, MainActivity.class);
												startActivity(intent);
												alertDialog.dismiss();
											}

											@Override
											public void onError(int code,
													final String message) {
												// onError posts its toast and dismiss to the UI
												// thread through runOnUiThread, while onSuccess
												// calls startActivity and dismiss directly.
												runOnUiThread(new Runnable() {
													public void run() {
														ToastUtils.showMessage(message);
														alertDialog.dismiss();
													}
												});
											}

											@Override
											public void onProgress(int progress,
													String status) {

											}
										});
							} else {
								// Without a chat session the helper is reset instead of logged
								// out, and then the same cleanup and navigation as the success
								// path follow.
								ChatHelper.getInstance().reset();
								SaveRegionUtil.getInstance().getRegion();
								PreferencesUtils.clear(MyInfoActivity.this);
								SaveRegionUtil.getInstance().saveRegion();
								Intent intent = new Intent();
								intent.setClass(MyInfoActivity.this,MainActivity.class);
								startActivity(intent);
								alertDialog.dismiss();
							}
						}
					});
			alertDialog.setNegativeButton(getString(R.string.cancel),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

		}
			break;
		case R.id.include_title_head_back: {
			// 返回
			onBackPressed();
			break;
		}
		case R.id.parent_myinfo: {
			showPhotoDialog();
			break;
		}
		
		case R.id.btn_modify_mobile:{
			openActivity(ModifyMobileActivity.class);
			break;
		}
		case R.id.btn_save: {
			doSave();
			break;
		}
		case R.id.btn_take_photo: {
			// 拍照
			menuWindow.dismiss();
			try {
				// The new MediaStore row is titled with a yyyy_MM_dd_HH_mm_ss timestamp. Any
				// exception here, such as no app handling ACTION_IMAGE_CAPTURE, shows the camera
				// error toast instead.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				String filename = timeStampFormat.format(new Date());
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, filename);
				photoUri = this.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent1, REQUESTCODE_TAKEPHOTO);
			} catch (Exception e) {
				ToastUtils.showMessage(getString(R.string.open_camero_error), 1);
			}
			break;
		}
		case R.id.btn_pick_file: {
			menuWindow.dismiss();
			// 选图片
			imageName = TimeUtils.getNowTime() + ".png";
			Intent inten = new Intent(Intent.ACTION_PICK, null);
			inten.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(inten, REQUESTCODE_PICK);
			break;
		}
		}
	}

	 private String imageName;

	private void showPhotoDialog() {
		// Anchored to the scroll body and shown at the bottom centre with no offset.
		menuWindow = new SelectFilePopupWindow(MyInfoActivity.this, this);
		menuWindow.showAtLocation(layout_body, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 初始化性别滚轮
	 */
	private void initWheelSex() {
		// The wheel lists the men label at index 0 and women at 1. OK closes the dialog and copies
		// the chosen label onto btnSex, and doSave later maps that label back to a code.
		sexView = getLayoutInflater().inflate(R.layout.choose_one, null);
		sexWheelView = (AbWheelView) sexView.findViewById(R.id.sex_view);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.sex_man));
		list.add(getString(R.string.sex_women));
		AbStringWheelAdapter abWheelAdapter = new AbStringWheelAdapter(list);
		sexWheelView.setCenterSelectGradientColors(null);
		sexWheelView.setCenterSelectStrokeColor(Color.GRAY);
		sexWheelView.setCenterSelectStrokeWidth(1);
		sexWheelView.setAdapter(abWheelAdapter);
		sexWheelView.setValueTextColor(Color.rgb(0, 0, 0));
		sexWheelView.setValueTextSize(35);
		sexWheelView.setAlpha((float) 0.5);
		AbDialogUtil.showDialog(sexView, Gravity.BOTTOM);
		Button okBtn = (Button) sexView.findViewById(R.id.okBtn);

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				int index = sexWheelView.getCurrentItem();
				String val = sexWheelView.getAdapter().getItem(index);
				btnSex.setText(val);
			}

		});
	}

	/**
	 * 保存用户头像到应用的本地目录
	 * 
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last folder level. Writing to an existing name replaces the file,
		// and the PNG format is lossless, so the quality value 80 has no effect.
		File dirFile = new File(IMAGE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();// 创建目录
		}
		File myCaptureFile = new File(IMAGE_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Checks run in the order sex label, nickname, then mobile; the first one that equals ""
	 * exactly shows its toast and stops, so whitespace-only text still passes.
	 */
	private void doSave() {
		if ("".equals(btnSex.getText().toString())) {
			ToastUtils.showMessage(getString(R.string.msg_sex_notemp));
		} else {
			final String str_nick = nickNameText.getText().toString();
			if ("".equals(str_nick)) {
				ToastUtils.showMessage(getString(R.string.msg_nick_notemp));
			} else {
				// 保存数据
				final String str_phone = telphoneText.getText().toString();
				if ("".equals(str_phone)) {
					ToastUtils.showMessage(getString(R.string.msg_phone_notemp));
				} else {

					intent = new Intent();
					// 头像和信息在同一个请求中提交
					String filePath = PreferencesUtils.getString(MyInfoActivity.this, "user_photo");
					intent.putExtra("nickName", str_nick);
					RequestParams params = new RequestParams();
					if (!TextUtils.isEmpty(filePath)) {
						photoFile = new File(filePath);
						intent.putExtra("photo", photoFile);// 传头像
						params.addBodyParameter("photo", photoFile);
					}
					params.addBodyParameter("userid", user.getUserId());
					params.addBodyParameter("rolecode", user.getRoleCode());
					params.addBodyParameter("realname", usernameText.getText().toString());
					params.addBodyParameter("email",emailText.getText().toString());
					params.addBodyParameter("mobile", str_phone);
					params.addBodyParameter("nickName", str_nick);
					params.addBodyParameter("cardno", idcardText.getText().toString());

					// The trimmed label is compared with the literal "男"; any other text,
					// including an empty label, sends "f".
					if ("男".equals(btnSex.getText().toString().trim())) {
						sex = "m";
					} else {
						sex = "f";
					}
					params.addBodyParameter("sex", sex);
					params.addBodyParameter("familyphone", (homeTelphoneText.getText() != null) ? homeTelphoneText.getText().toString():"");
					params.addBodyParameter("familyaddress", (homeAddressText.getText() != null) ? homeAddressText.getText().toString():"");
					// Disabled to block double submits. It is turned back on after a failure or a
					// non-"0000" code; on success the activity finishes instead.
					btnSave.setEnabled(false);// 按钮不再可以点开
					GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject jsonObject = new JSONObject(responseInfo.result);
										String code = jsonObject.getString("code");
										String msg = jsonObject.getString("msg");
										if ("0000".equals(code)) {
											// Only a non-empty photo path or nickname overwrites
											// the cached user. The broadcast reuses the intent
											// built above, which carries the nickName and any
											// photo file.
											String photo = jsonObject.getString("photo");
											if (!TextUtils.isEmpty(photo)) {
												user.setPhoto(photo);
											}
											if (!TextUtils.isEmpty(str_nick)) {
												user.setNickname(str_nick);
											}
											// 更新广播 头像和昵称
											intent.setAction(Constant.ACTION_UPDATE_PHOTO);
											LocalBroadcastManager.getInstance(MyInfoActivity.this).sendBroadcast(intent);
											// 存本地
											PreferencesUtils.saveObject(MyInfoActivity.this, "user", user);
											ToastUtils.showMessage(msg);
											finish();
										} else {
											ToastUtils.showMessage(msg);
											btnSave.setEnabled(true);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									stopSaveProgressDialog();
								}

								@Override
								public void onFailure(HttpException e,
													  String s) {
									ToastUtils.showMessage(e.getMessage());
									stopSaveProgressDialog();
									btnSave.setEnabled(true);
								}
							});
				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. The camera path gets its file path from
		// photoUri, passes it to PictureUtils.setNoramlDigree, then crops. The gallery path crops
		// the returned URI, and the crop result goes to setPicToView.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_TAKEPHOTO:
				// 通过Uri返回file文件路径
				String path = PictureUtils.getPathByUri(MyInfoActivity.this,photoUri);
				PictureUtils.setNoramlDigree(path);
				startPhotoZoom(photoUri);
				break;
			// 选择照片的时候也一样，我们裁剪是有Intent去完成的
			case REQUESTCODE_PICK:
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;
			// 调用系统剪切图
			case REQUESTCODE_CUTTING:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * 判断是否登录环信
	 */
	private void isChatLogin() {
		// Runs on a background thread. With a chat session it loads groups and conversations and
		// pads to at least 2000 ms: a 1200 ms load sleeps another 800 ms, while a 2500 ms load
		// sleeps not at all. Then it logs out. Without a session it simply waits 2000 ms.
		new Thread(new Runnable() {
			public void run() {
				if (ChatHelper.getInstance().isLoggedIn()) {
					// 加载所有的会话和群组
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// 补足2秒的等待时间
					if (2000 - costTime > 0) {
						try {
							Thread.sleep(2000 - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					logout();
					MyInfoActivity.this.stopProgressDialog();
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					MyInfoActivity.this.stopProgressDialog();
				}
			}
		}).start();

	}

	/**
	 * 退出
	 */
	private void logout() {
		// Logs out with false as the first argument; success posts an empty runnable, and an error
		// posts a fixed toast to the UI thread.
		ChatHelper.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				MyInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showMessage("unbind devicetokens failed");
					}
				});
			}
		});
	}

	/**
	 * 调用系统裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 300x300; return-data true makes the bitmap come back under
		// the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 将数据传到本地
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Saving the file and uploading to chat are separate try blocks, so a failed save still
		// lets the upload run. The path and updateFlag are set only after a successful save.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(this.getResources(), photo);

			// 显示头像
			photoView.setImageDrawable(drawable);
			try {
				saveFile(photo, imageName); 
				PreferencesUtils.putString(MyInfoActivity.this,"user_photo", IMAGE_PATH + imageName);
				updateFlag = true;
			} catch (IOException e) {
				ToastUtils.showMessage("保存文件失败");
			}
			try {
				uploadUserAvatar(Bitmap2Bytes(photo)); // 将头像上传到环信
			} catch (Exception e) {
				ToastUtils.showMessage("头像更新失败");
			}
		}
	}
	
	
	/**
	 * 更新用户头像
	 * 
	 * @param data
	 */
	private void uploadUserAvatar(final byte[] data) {
		// Returns silently when there is no network. In the thread, a null profile manager ends
		// the work and upload exceptions are swallowed, so the user is not told of a failure here.
		if (!NetworkUtils.isAvailable(this) || !NetworkUtils.isConnected(this)) {
			 return;
		}
		new Thread(new Runnable() {
			public void run() {
				UserProfileManager userProfileManager = ChatHelper.getInstance().getUserProfileManager();
				if (userProfileManager == null) {
					return;
				}
				try {
					ChatHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				} catch (Exception e) {
				}
			}

		}).start();
	}

	/**
	 * Bitmap转为Byte型
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		// Compresses the whole bitmap to PNG bytes in memory; the value 100 makes no difference
		// for the lossless PNG format.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 保存时圈圈
	 */
	protected CustomProgressDialog savePprogressDialog = null;
	/**
	 * Creates the progressDialog lazily with its message. stopSaveProgressDialog dismisses it and
	 * sets it to null, so the next start builds a fresh one.
	 */
	protected void startSaveProgressDialog(){
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在修改信息");
		}
		progressDialog.show();
	}
	
	protected void stopSaveProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
