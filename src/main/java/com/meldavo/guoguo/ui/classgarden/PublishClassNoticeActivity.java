/*
 * Screen for writing a text post with up to six attached images and sending it to the server as a
 * multipart POST. onCreate reads the parameters from saved state or intent extras, binds the
 * views, then ensures photoUrlList ends with an empty string that the grid shows as the add
 * button. Grid clicks open either the camera/album popup or the picture viewer, and
 * onActivityResult rebuilds the list so the empty placeholder stays last. Publishing runs on a
 * worker thread that compresses each image into an app directory, posts the request, then deletes
 * the compressed copies and either returns a result or sends a local refresh broadcast.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.PublishClassNoticeAdapter;
import com.meldavo.guoguo.ui.PictureDetailsActivity;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.EmojiTextWatcher;
import com.meldavo.guoguo.utils.PictureUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyGridView;
import com.meldavo.guoguo.view.SelectFilePopupWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishClassNoticeActivity extends GuoBaseFragmentActivity
		implements View.OnClickListener {

	private LinearLayout layout_body;// 整个内容布局
	private MyGridView gridView;
	private PublishClassNoticeAdapter adapter;
	private TextView tv_cancel, tv_publish;
	private EditText edt_content;
	private CheckBox checkBox;
	/* 拍照的照片存储位置 */
	private Uri photoUri;
	/**
	 * 图片完整地址列表 以便传递到 图片查看界面进行显示
	 */
	private ArrayList<String> photoUrlList;
	private SelectFilePopupWindow selectFilePopupWindow;

	private static final int REQUESTCODE_TAKEPHOTO = 0; // 拍照
	private static final int REQUESTCODE_PICK = 1; // 相册选图标记
	private static final int REQUESTCODE_SELECTPICS = 2; // 设置上次选择的图片列表
	private String classId, classType;
	private int uId;
	/**
	 * Chooses the publish path: "personal" goes to publishArticle, anything else to publish, where
	 * "public" and "honor" pick the request code.
	 */
	private String publishtype;
	/**
	 * Compressed copies made for the current upload, filled by the worker thread and deleted in
	 * onSuccess once the server replies.
	 */
	private List<File> fileList = new ArrayList<File>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// photoUri is kept so a camera result delivered after the activity is recreated can still
		// be resolved to a file path.
		outState.putSerializable("photoList", photoUrlList);
		outState.putParcelable("photoUri", photoUri);
		outState.putString("publishtype", publishtype);
		outState.putString("classId", classId);
		outState.putString("classType", classType);
		outState.putInt("uId", uId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_class_notice);
		initPass(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化外部传参
	 * 
	 * @param savedInstanceState
	 */
	private void initPass(Bundle savedInstanceState) {
		// Saved state wins over intent extras; any failure while reading is swallowed, leaving the
		// fields null or 0. photoUri is only restored from saved state, since the intent never
		// carries it.
		if (savedInstanceState != null) {
			try {
				publishtype = savedInstanceState.getString("publishtype");
				uId = savedInstanceState.getInt("uId");
				classId = savedInstanceState.getString("classId");
				classType = savedInstanceState.getString("classType");
				photoUrlList = (ArrayList<String>) savedInstanceState
						.getSerializable("photoList");
				photoUri = savedInstanceState.getParcelable("photoUri");
			} catch (Exception e) {
			}
		} else {
			Intent getPass = getIntent();
			if (getPass == null) {
				return;
			}
			Bundle bundle = getPass.getExtras();
			if (bundle == null) {
				return;
			}
			try {
				publishtype = bundle.getString("publishtype");
				uId = bundle.getInt("uId");
				classId = bundle.getString("classId");
				classType = bundle.getString("classType");
				photoUrlList = (ArrayList<String>) bundle.getSerializable("photoList");
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void initView() {
		// The activity is passed as the popup's click listener, so the popup's take-photo and
		// pick-file buttons are handled in onClick.
		selectFilePopupWindow = new SelectFilePopupWindow(this, this);
		layout_body = (LinearLayout) findViewById(R.id.layout_body);
		tv_cancel = (TextView) findViewById(R.id.include_title_head_back);
		tv_publish = (TextView) findViewById(R.id.include_title_head_add);
		edt_content = (EditText) findViewById(R.id.publish_edt_content);
		edt_content.addTextChangedListener(new EmojiTextWatcher(this,
				edt_content));
		gridView = (MyGridView) findViewById(R.id.publish_gridview);
		checkBox = (CheckBox) findViewById(R.id.publish_checkbox);
		// The sync checkbox stays visible only when publishtype is "public" and classType is not
		// "1".
		if ("1".equals(classType)) {
			checkBox.setVisibility(View.GONE);
		}
		if (!"public".equals(publishtype)) {
			// 不为“发布校园信息”时，进行精选设置不可见
			checkBox.setVisibility(View.GONE);
		}
		tv_cancel.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is always the empty placeholder, so clicking it opens the image
				// source popup instead of the viewer.
				if (position == photoUrlList.size() - 1) {
					// 关闭软键盘
					hidepan(edt_content);
					selectFilePopupWindow
							.showAtLocation(layout_body, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					if (photoUrlList.size() > 1) {
						Intent intent = new Intent(
								PublishClassNoticeActivity.this,
								PictureDetailsActivity.class);
						// The viewer gets the full list including the placeholder and may return
						// an edited list under "photoUrlList".
						intent.putExtra("photoList", photoUrlList);
						intent.putExtra("currPosition", position);
						intent.putExtra("canEdit", true);
						startActivityForResult(intent,
								REQUESTCODE_SELECTPICS);
					}
				}
			}
		});
	}

	/**
	 * Any failure to obtain the input service or window token is only logged.
	 */
	public void hidepan(EditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			System.out.println("----close SoftInput fail");
		}
	}

	@Override
	protected void initData() {
		if (photoUrlList == null) {
			photoUrlList = new ArrayList<String>();
		}
		// A placeholder is appended only if missing, so a restored list already ending in "" is
		// not doubled; for example intent ["a.jpg"] becomes ["a.jpg", ""], while saved ["a.jpg",
		// ""] is left as is.
		if (photoUrlList.isEmpty()
				|| !"".equals(photoUrlList.get(photoUrlList.size() - 1))) {
			photoUrlList.add("");
		}
		adapter = new PublishClassNoticeAdapter(this);
		adapter.setmDatas(photoUrlList);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:// 返回
			finish();
			break;
		case R.id.include_title_head_add:// 发布
			if ("personal".equals(publishtype)) {
				publishArticle();
			} else {
				publish();
			}
			break;
		case R.id.btn_take_photo:// 拍照
			selectFilePopupWindow.dismiss();
			// 列表末尾为添加按钮占位项，最多六张图片
			if (photoUrlList.size() > 6) {
				ToastUtils.showMessage("最多上传六张图片");
				return;
			}
			try {
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyy_MM_dd_HH_mm_ss");
				String filename = timeStampFormat.format(new Date());
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, filename);
				// An empty MediaStore entry is created first and its URI handed to the camera
				// through EXTRA_OUTPUT; onActivityResult later turns photoUri back into a file
				// path.
				photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent1.putExtra( MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent1,REQUESTCODE_TAKEPHOTO);
			} catch (Exception e) {
				ToastUtils.showMessage(getString(R.string.open_camero_error), Toast.LENGTH_LONG);
			}
			break;
		case R.id.btn_pick_file:// 相册
		{
			selectFilePopupWindow.dismiss();
			Intent intent = new Intent(PublishClassNoticeActivity.this,MultiImageSelectorActivity.class);
			// 是否显示拍摄图片
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,false);
			// 设置为多选模式
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,MultiImageSelectorActivity.MODE_MULTI);
			// 最大可选择图片数量
			if (photoUrlList != null && photoUrlList.size() > 1) {
				// The placeholder is counted, so for 3 images plus the placeholder the selector
				// allows 7 - 4 = 3 more, keeping the total at six.
				int maxSize = 7 - photoUrlList.size();
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,maxSize);

			} else {
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 6);
			}
			startActivityForResult(intent, REQUESTCODE_PICK);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 发布朋友圈
	 */
	private void publishArticle() {
		String content = edt_content.getText().toString();
		// A personal post is rejected only when both the text is empty and no image is attached;
		// either one alone is enough, unlike publish, which needs both.
		if (TextUtils.isEmpty(content) && photoUrlList.size() <= 1) {
			ToastUtils.showMessage("不能为空!");
			return;
		} else {
			startProgressDialog("请稍后...");
			// The publish button stays disabled until a response or failure arrives, which blocks
			// a second concurrent upload.
			tv_publish.setEnabled(false);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					String content = edt_content.getText().toString();
					RequestParams params = new RequestParams();
					params.addBodyParameter("content", content);
					// imgSize subtracts the placeholder, e.g. 3 images plus "" sends "3".
					params.addBodyParameter("imgSize",String.valueOf(photoUrlList.size() - 1));
					params.addBodyParameter("uId", String.valueOf(uId));
					params.addBodyParameter("loginId", user.getUserId());
					fileList.clear();
					// The loop stops before the last index so the placeholder is never treated as
					// a file.
					for (int i = 0; i < photoUrlList.size() - 1; i++) {
						// 查找图片文件否是否已经压缩到应用目录
						File file = new File(photoUrlList.get(i));
						// The compressed copy is named after the source file's name; if it already
						// exists from an earlier attempt it is reused instead of compressing
						// again.
						File toFile = new File("/data/data/com.meldavo.guoguo/guoguoimage/"
								+ file.getName());
						if (toFile.exists()) {
							// 文件已压缩到应用目录，直接引用到列表
						} else {
							// 压缩图片并放到指定目录
							Bitmap smallBitmap = PictureUtils
									.getbitmapFromFile(file);
							toFile = PictureUtils.compressBmpToFile(
									smallBitmap, toFile);
						}
						fileList.add(toFile);
						// Parts are numbered from 1, giving photo1 up to photoN in list order.
						params.addBodyParameter("photo" + (i + 1), toFile);
					}
					GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
							getString(R.string.baseUrl)
									+ getResources().getString(
											R.string.url_get_insertForumArticle),
							params, new RequestCallBack<String>() {

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {
									super.onLoading(total, current,
											isUploading);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Once the activity is finishing, the UI updates and result
									// handling are skipped.
									if (isFinishing()) {
										return;
									}
									tv_publish.setEnabled(true);
									try {
										// 上传后删除本地的压缩文件
										for (File file : fileList) {
											if (file.exists()) {
												file.delete();
											}
										}
										// The dialog is dismissed before parsing, so a reply
										// without "code" or "msg" still closes it; the
										// JSONException is only printed.
										stopProgressDialog();
										JSONObject json = new JSONObject(
												responseInfo.result);
										String code = json
												.getString("code");
										String msg = json.getString("msg");
										ToastUtils.showMessage(msg);
										// Only code "0000" counts as success; the caller then
										// receives RESULT_OK with isChanged set to true.
										if ("0000".equals(code)) {
											Intent intent = new Intent();
											intent.putExtra("isChanged", true);
											setResult(RESULT_OK, intent);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException e,
										String s) {
									if (isFinishing()) {
										return;
									}
									tv_publish.setEnabled(true);
									ToastUtils.showMessage("发送失败");
									stopProgressDialog();
								}
							});
				}
			});
			thread.start();
		}
	}

	private void publish() {
		String content = edt_content.getText().toString();
		if (!TextUtils.isEmpty(content) && photoUrlList.size() > 1) {
			startProgressDialog("请稍后...");
			tv_publish.setEnabled(false);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					String content = edt_content.getText().toString();
					RequestParams params = new RequestParams();
					params.addBodyParameter("content", content);
					params.addBodyParameter("imgSize",String.valueOf(photoUrlList.size() - 1));
					// The default URL is used unless classType is "1", which switches to the TR
					// upload URL.
					String upLoadMorePhotoUrl = getString(R.string.baseUrl)
							+ getResources().getString(R.string.url_get_upmoreimg);
					// "public" sends ClassStyle or ClassStyleTR plus isSync from the checkbox;
					// "honor" sends ClassHonors or ClassHonorsTR; any other type sends no reqCode.
					if ("public".equals(publishtype)) {
						if ("1".equals(classType)) {
							// TR组织信息
							params.addBodyParameter("reqCode", "ClassStyleTR");
							upLoadMorePhotoUrl = getString(R.string.baseUrl)+
									getResources().getString(R.string.url_tr_get_upmoreimg);
						} else {
							params.addBodyParameter("reqCode", "ClassStyle");
						}
						params.addBodyParameter("isSync", String.valueOf(checkBox.isChecked()));
					} else if ("honor".equals(publishtype)) {
						if ("1".equals(classType)) {
							// TR组织信息
							params.addBodyParameter("reqCode", "ClassHonorsTR");
							upLoadMorePhotoUrl = getString(R.string.baseUrl)+
									getResources().getString(R.string.url_tr_get_upmoreimg);
						} else {
							params.addBodyParameter("reqCode", "ClassHonors");
						}
					}
					params.addBodyParameter("userId", user.getUserId());
					params.addBodyParameter("classId", classId);
					fileList.clear();
					for (int i = 0; i < photoUrlList.size() - 1; i++) {
						// 查找图片文件否是否已经压缩到应用目录
						File file = new File(photoUrlList.get(i));
						File toFile = new File("/data/data/com.meldavo.guoguo/guoguoimage/"
								+ file.getName());
						if (toFile.exists()) {
							// 文件已压缩到应用目录，直接引用到列表
						} else {
							// 压缩图片并放到指定目录
							Bitmap smallBitmap = PictureUtils
									.getSmallBitmap(file.getPath());
							toFile = PictureUtils.compressBmpToFile(
									smallBitmap, toFile);
						}
						fileList.add(toFile);
						params.addBodyParameter("photo" + (i + 1), toFile);
					}

					GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
							upLoadMorePhotoUrl, params,
							new RequestCallBack<String>() {

								@Override
								public void onLoading(long total,long current, boolean isUploading) {
									super.onLoading(total, current,isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									if (isFinishing()) {
										return;
									}
									tv_publish.setEnabled(true);
									try {
										// 上传后删除本地的压缩文件
										for (File file : fileList) {
											if (file.exists()) {
												file.delete();
											}
										}
										stopProgressDialog();
										JSONObject json = new JSONObject(responseInfo.result);
										String code = json.getString("code");
										String msg = json.getString("msg");
										ToastUtils.showMessage(msg);
										if ("0000".equals(code)) {
											Intent intent = new Intent();
											//若当前为同步到校园动态，则返回校园动态刷新，否则返回园地刷新
											if (checkBox.isChecked()) {
												//校园动态刷新
												intent.setAction(Constant.ACTION_CAMPUS_DATAREFRESH);
												LocalBroadcastManager.getInstance(PublishClassNoticeActivity.this).sendBroadcast(intent);
											}else {
												//园地刷新
												intent.setAction(Constant.ACTION_CLASS_DATAREFRESH);
												LocalBroadcastManager.getInstance(PublishClassNoticeActivity.this).sendBroadcast(intent);
											}
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException e,String s) {
									if (isFinishing()) {
										return;
									}
									tv_publish.setEnabled(true);
									// The failure toast shows the message string passed in by the
									// HTTP library.
									ToastUtils.showMessage(s);
									stopProgressDialog();
								}
							});
				}
			});
			thread.start();
		} else {
			ToastUtils.showMessage("图片或描述不能为空!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the list and grid unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_SELECTPICS) {// 查看图片后重新保存未删减的图片
				photoUrlList.clear();
				// The viewer returns images without the placeholder, so the list is replaced and
				// "" is appended again; if the extra is missing the list holds only the
				// placeholder.
				photoUrlList = data.getStringArrayListExtra("photoUrlList");

				if (photoUrlList == null) {
					photoUrlList = new ArrayList<String>();
				}
				photoUrlList.add("");
			} else if (requestCode == REQUESTCODE_PICK) {// 相册选图
				if (photoUrlList != null && photoUrlList.size() > 0) {
					// Walking backwards lets remove(i) drop the placeholder without shifting
					// entries not yet visited; each entry is passed to setNoramlDigree to correct
					// its rotation.
					for (int i = photoUrlList.size() - 1; i >= 0; i--) {
						String url = photoUrlList.get(i);
						if (TextUtils.isEmpty(url)) {
							photoUrlList.remove(i);
						}
						// 获取图片绝对路径
						String path = url;
						// 如果是旋转图片则重新设置图片并保存
						PictureUtils.setNoramlDigree(path);
					}
				}
				// New picks go after the existing images, then the placeholder is re-added last:
				// ["a", ""] with picks ["b", "c"] becomes ["a", "b", "c", ""].
				photoUrlList.addAll(data
						.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
				if (photoUrlList == null) {
					photoUrlList = new ArrayList<String>();
				}
				photoUrlList.add("");
			} else if (requestCode == REQUESTCODE_TAKEPHOTO) {// 拍照
				// 获取图片绝对路径
				String path = PictureUtils.getPathByUri(this, photoUri);
				// 如果是旋转图片则重新设置图片并保存
				PictureUtils.setNoramlDigree(path);
				// The photo is inserted just before the placeholder, e.g. ["a", ""] becomes ["a",
				// path, ""].
				photoUrlList.add(photoUrlList.size() - 1, path);
			}
			// The list is handed to the adapter again because the viewer branch may have replaced
			// photoUrlList with a new object.
			adapter.setmDatas(photoUrlList);
			adapter.notifyDataSetChanged();
		}
	}

}
