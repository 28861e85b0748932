/*
 * Drives a catalogue screen of videos: a row of category titles above a paged, pull-to-refresh
 * grid of videos, plus a dialog for uploading picked videos. The "type" intent extra picks the
 * title and content endpoints and the header text. initData loads the titles, auto-selects the
 * first one and loads its first content page; the "person" type has no title list and loads
 * content directly. Title clicks and pull gestures reset or advance pageNum and call doGetDetail,
 * which appends each page to contentList. Videos returned from the picker go through a naming
 * dialog, then upLoadVideo attaches each video with a generated PNG thumbnail to one multipart
 * POST.
 */
package com.meldavo.guoguo.ui.newopencourse;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.domain.VideoEntity;
import com.easemob.chat.ui.ImageGridActivity;
import com.easemob.util.PathUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseNewGridAdapter;
import com.meldavo.guoguo.adapter.CultureTitleAdapter;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.ui.campus.FamousSchoolListActivity;
import com.meldavo.guoguo.ui.opencourse.PlayActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文化库首页
 */
public class CultureActivity extends GuoBaseFragmentActivity {

	/**  更换学校按钮 */
	private ImageView btnSchoolChange;
	/**  视频上传按钮 */
	private ImageView btnVideoUpLoad;
    /** 视频上传请求码*/
	private static final int REQUEST_CODE_SELECT_SEND_VIDEO = 1;
    /** 视频目录连接地址*/
	private String titleUrl;
	/** 视频资源连接地址*/
	private String contentUrl = "";
	/** 标题文字*/
	private TextView textView;
	
	/** 上传模块代码*/
	private String uploadCode = "";
	/**
	 * Which of "write", "culture", "study", "school" or "person" this screen shows; it picks the
	 * endpoints, header text and request parameters. It is null when the extra is missing, and
	 * then no branch in initView matches.
	 */
	private String type = "";
	/**
	 * Starts at 1. It is reset to 1 on a category change or pull-down, and increased on pull-up
	 * only while it is below totalpage.
	 */
	private int pageNum = 1;		//当前页
	private int pageSize = 15;		//每页数据量
	/**
	 * Comes from each content response and stays 0 until the first page arrives, so an earlier
	 * pull-up only shows the no-more-data toast.
	 */
	private int totalpage;			//总页数
	/**
	 * Code of the selected title: the first title after loading, or the clicked one. It is sent as
	 * "code" or "orgCode" depending on type.
	 */
	private String cultureCode="";	//目录编码
	/**
	 * Read from intent extras for "school" and "person". For "person" it is also the upload code.
	 */
	private String schoolcode="";	//机构编码
	/**
	 * The title adapter wraps this same instance, so it is refilled with clear/addAll rather than
	 * reassigned. The upload dialog builds its module choices from its first four entries.
	 */
	private List<Map<String, Object>> titleList;
	/**
	 * Shared with the grid adapter. Pages are appended to it, and it is cleared only when paging
	 * resets to page 1.
	 */
	private List<Map<String, Object>> contentList;
	CultureTitleAdapter cultureTitleAdapter;
	CourseNewGridAdapter classStyleGridAdapter;
	private MyGridView horizontalListView;
	private PullToRefreshGridView pullToRefreshGridView;
    /**上传文件进度条*/
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_culture);
		// initView must run first: it sets type, the URLs and the adapters that initData and its
		// callbacks use.
		initView();
		initData();
	}
	
	public void back(View v) {
		finish();
	}
	@Override
	protected void initView() {

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		//上传按钮
		btnVideoUpLoad = (ImageView) findViewById(R.id.btn_video_upLoad);
		btnVideoUpLoad.setImageResource(R.mipmap.klxz_btn_video_upload);
		btnVideoUpLoad.setVisibility(View.VISIBLE);
		btnVideoUpLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CultureActivity.this, ImageGridActivity.class);
				// The picked videos come back in onActivityResult under this request code.
				startActivityForResult(intent, REQUEST_CODE_SELECT_SEND_VIDEO);
			}
		});
		
		textView = (TextView) findViewById(R.id.culture_title_text);
		/** 更换学校按钮*/
		btnSchoolChange = (ImageView) findViewById(R.id.btn_school_change);
		btnSchoolChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(FamousSchoolListActivity.class);
				// Finishing here means the school list replaces this screen instead of stacking on
				// top of it.
				finish();
			}
		});
		
		titleList=new ArrayList<>();
		contentList=new ArrayList<>();
		// Both adapters hold the list objects created just above, which is why later code only
		// mutates those lists and then calls notifyDataSetChanged.
		cultureTitleAdapter=new CultureTitleAdapter(CultureActivity.this, titleList);
		classStyleGridAdapter=new CourseNewGridAdapter(CultureActivity.this, contentList);
		
		type = getIntent().getStringExtra("type");
		//传入类型不同，信息展示不同
		if ("write".equals(type)) {
			// Each branch joins baseUrl with a title endpoint and a content endpoint.
			titleUrl = getString(R.string.baseUrl)+getString(R.string.url_write_content);
			contentUrl = getString(R.string.baseUrl)+getString(R.string.url_writeCourseList_content);
			textView.setText("写字交流");
		}else if("culture".equals(type)){
			titleUrl = getString(R.string.baseUrl)+getString(R.string.url_course_culture_title);
			contentUrl = getString(R.string.baseUrl)+getString(R.string.url_course_culture_content);
			textView.setText("国学文化");
		}else if ("study".equals(type)) {
			titleUrl = getString(R.string.baseUrl)+getString(R.string.url_course_study_title);
			contentUrl = getString(R.string.baseUrl)+getString(R.string.url_course_study_content);
			textView.setText("学习课件");
		}else if ("school".equals(type)) {
			// The school branch also reads the school code and shows the change-school button.
			String name = getIntent().getStringExtra("schoolname");
			schoolcode = getIntent().getStringExtra("schoolcode");
			titleUrl = getString(R.string.baseUrl)+getString(R.string.url_famous_category);
			contentUrl = getString(R.string.baseUrl)+getString(R.string.url_famous_list);
			textView.setText(name);
			btnSchoolChange.setVisibility(View.VISIBLE);
		}else if ("person".equals(type)) {
			String name = getIntent().getStringExtra("name");
			schoolcode = getIntent().getStringExtra("code");
			// No titleUrl is set here, so it stays null; initData skips doRefresh for this type.
			contentUrl = getString(R.string.baseUrl)+getString(R.string.url_poempoetryList_content);
			textView.setText(name);
		}
		
		horizontalListView = (MyGridView) findViewById(R.id.culture_title);
		horizontalListView.setAdapter(cultureTitleAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 当view重用时，控制所有子view的字体颜色
				int size = parent.getCount();
				// Recolours each child the grid reports: the clicked position becomes orange
				// (255,110,12) and the rest become grey (102,102,102).
				for (int i = 0; i < size; i++) {
					View v = parent.getChildAt(i);
					if (i == position) {
						// 在position位置的child为选中颜色
						TextView textView = (TextView) v.findViewById(R.id.title);
						textView.setTextColor(Color.rgb(255, 110, 12));
					} else {
						// 将其他的都设为未选中颜色
						TextView textView = (TextView) v.findViewById(R.id.title);
						textView.setTextColor(Color.rgb(102, 102, 102));
					}
				}
				Map<String,Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
				cultureCode = map.get("code").toString();
				// Paging is reset and old items are cleared before the fetch, so the new
				// category's page 1 is not appended after the previous category.
				pageNum=1;
				contentList.clear();
				classStyleGridAdapter.notifyDataSetChanged();
				doGetDetail();
			}
		});
		
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mGridView);
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Same reset as a title click. The same cultureCode is reloaded from page 1.
				pageNum=1;
				contentList.clear();
				classStyleGridAdapter.notifyDataSetChanged();
				doGetDetail();
				//完成刷新
				pullToRefreshGridView.onRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With totalpage 3, pageNum 2 becomes 3 and that page is appended; at pageNum 3
				// only the toast appears.
				if(pageNum<totalpage){
					pageNum++;
					doGetDetail();
				}else {
					ToastUtils.showMessage("没有更多数据了");
				}
				// This runs right after the request starts, so the pull indicator closes without
				// waiting for the response.
				pullToRefreshGridView.onRefreshComplete();
			}
		});
		pullToRefreshGridView.setAdapter(classStyleGridAdapter);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CultureActivity.this,PlayActivity.class);
				
				Map<String,Object> map=(Map<String, Object>) parent.getAdapter().getItem(position);
				
				// The item's "uu" and "vu" values build the playback bundle, and its "id" and
				// "name" become extras. LetvParamsUtil.showIsPlay then receives the intent instead
				// of it being started here.
				String uu = map.get("uu").toString();
				String vu = map.get("vu").toString();
				Bundle data = LetvParamsUtil.setVodParams(uu, vu,"YOUR_PLAY_KEY");
				intent.putExtra("data", data);
				intent.putExtra("courseId", map.get("id").toString());
				intent.putExtra("title", map.get("name").toString());
				LetvParamsUtil.showIsPlay(intent,CultureActivity.this);
			}
		});
	}
	
	
	@Override
	protected void initData() {
		// "person" has no title endpoint, so content is fetched at once with an empty cultureCode.
		if ("person".equals(type)) {
			doGetDetail();
		}else {
			doRefresh();
		}
	}
	
	private void doRefresh() {
		AbRequestParams params = new AbRequestParams();
		// The title request sends the school code only for "school"; the other title endpoints get
		// no parameters.
		if ("school".equals(type)) {
			params.put("code", schoolcode);
		}
		if ("person".equals(type)) {
			params.put("code", schoolcode);
		}
		mAbHttpUtil.post(titleUrl, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jo = new JSONObject(content);
					String code = jo.getString("code");
					// Only a "0000" code is applied. Any other code leaves the titles unchanged
					// without a message.
					if ("0000".equals(code)) {
						String result = jo.getString("result");
						titleList.clear();
						List<Map<String,Object>> tempList = JSONUtil.getlistForJson(result);
						titleList.addAll(tempList);
						// One column per title keeps all titles on a single row.
						horizontalListView.setNumColumns(titleList.size());
						cultureTitleAdapter.notifyDataSetChanged();
						// Auto-selects the first title and loads its content. An empty result
						// loads no content.
						if (tempList.size()>0) {
							cultureCode=tempList.get(0).get("code").toString();
							doGetDetail();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is closed here on success because onFinish is empty in this listener.
				stopProgressDialog();
			}
			@Override
			public void onStart() {
				startProgressDialog("正在加载");
			}
			@Override
			public void onFinish() {}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				stopProgressDialog();
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}
	
	private void doGetDetail(){
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		// culture, study and write send the title code as "code". school and person send the
		// school code as "code" and the title code as "orgCode".
		if ("culture".equals(type)||"study".equals(type)||"write".equals(type)) {
			params.put("code", cultureCode);
		}else if ("person".equals(type)||"school".equals(type)) {
			params.put("code", schoolcode);
			params.put("orgCode", cultureCode);
		}
		params.put("newest", "0");
		mAbHttpUtil.post(contentUrl, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jo = new JSONObject(content);
					String code = jo.getString("code");
					if ("0000".equals(code)) {
						// totalpage is read as a string field and then parsed to int.
						totalpage = Integer.parseInt(jo.getString("totalpage"));
						String result = jo.getString("result");
						// Each page is appended, so page 2 follows page 1 in the grid.
						contentList.addAll(JSONUtil.getlistForJson(result));
						classStyleGridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopProgressDialog();
			}
			
			@Override
			public void onStart() {
				startProgressDialog("正在加载");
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
	
	/** 视频上传*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return with a non-null intent opens the upload dialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_SEND_VIDEO:
					if (data != null) {
						final ArrayList<VideoEntity> mSendList = (ArrayList<VideoEntity>) data.getExtras().get("mSendList");
						LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popupwindow_uploadvideo, null);

						AlertDialog.Builder builder=new AlertDialog.Builder(this);
						// show() returns the dialog so the buttons below can dismiss it.
						final AlertDialog dialog = builder.setView(linearLayout).show();
						
						RelativeLayout upLoadModuleLayout = (RelativeLayout) linearLayout.findViewById(R.id.upLoadModuleLayout);
						RadioGroup upLoadModuleRg = (RadioGroup) linearLayout.findViewById(R.id.upLoadModuleRg);

						RadioButton rb1 = (RadioButton) linearLayout.findViewById(R.id.rb1);
						RadioButton rb2 = (RadioButton) linearLayout.findViewById(R.id.rb2);
						RadioButton rb3 = (RadioButton) linearLayout.findViewById(R.id.rb3);
						RadioButton rb4 = (RadioButton) linearLayout.findViewById(R.id.rb4);
						
						// For "person" the upload goes under the school code and the module
						// choices stay hidden.
						if("person".equals(type)){
							uploadCode = schoolcode;	
						}else{
							// Otherwise the first title's code is the default, and one radio
							// button is labelled per title, up to four. With 3 titles, rb1–rb3 get
							// names and rb4 is left as the layout has it. With no titles,
							// uploadCode keeps its previous value.
							int len = titleList.size();
							if(len != 0){
								uploadCode = titleList.get(0).get("code").toString();
								upLoadModuleLayout.setVisibility(View.VISIBLE);
								if(len > 0) {
									rb1.setText(titleList.get(0).get("name").toString());
									rb1.setVisibility(View.VISIBLE);
								}
								if(len > 1) {
									rb2.setText(titleList.get(1).get("name").toString());
									rb2.setVisibility(View.VISIBLE);
								}
								if(len > 2) {
									rb3.setText(titleList.get(2).get("name").toString());
									rb3.setVisibility(View.VISIBLE);
								}
								if(len > 3) {
									rb4.setText(titleList.get(3).get("name").toString());
									rb4.setVisibility(View.VISIBLE);
								}
								
								/**监听RadioGroup组件的改变*/
								upLoadModuleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										// Each button id maps to the title at the same index as
										// its label.
										switch (checkedId) {
											case R.id.rb1: {
												uploadCode = titleList.get(0).get("code").toString();
												break;
											}
											case R.id.rb2: {
												uploadCode = titleList.get(1).get("code").toString();
												break;
											}
											case R.id.rb3: {
												uploadCode = titleList.get(2).get("code").toString();
												break;
											}
											case R.id.rb4: {
												uploadCode = titleList.get(3).get("code").toString();
												break;
											}
											default:
												break;
										}
									}
								});
							}
						}
						final EditText videoName = (EditText) linearLayout.findViewById(R.id.videoName);
						final EditText videoPerson = (EditText) linearLayout.findViewById(R.id.videoPerson);
						final EditText videoDesc = (EditText) linearLayout.findViewById(R.id.videoDesc);

						final Button bt_upLoadVideo = (Button) linearLayout.findViewById(R.id.bt_upLoadVideo);
						Button bt_cancelUpLoadVideo = (Button) linearLayout.findViewById(R.id.bt_cancelUpLoadVideo);
						
						// The dialog cannot be cancelled, so it closes only through the upload or
						// cancel button.
						dialog.setCancelable(false);
						
						bt_upLoadVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The name is required. On an empty name the dialog stays open
								// after the toast.
								if(TextUtils.isEmpty(videoName.getText().toString())){
									ToastUtils.showMessage("视频名称不能为空");
								}else{
									// uploadCode is read at click time, so the last radio choice
									// is used.
									upLoadVideo(mSendList, videoName.getText().toString(),videoPerson.getText().toString(),videoDesc.getText().toString(),uploadCode);
									dialog.dismiss();
								}
							}
						});

						bt_cancelUpLoadVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}

					break;
				default:
					break;
			}
		}
	}

	/*
	 *上传视频方法
	 */
	private void upLoadVideo(ArrayList<VideoEntity> mSendList,String title,String courseintro,String teacher,String uploadCode) {
		// A multipart body with text fields, a count in "imgSize" and the module code.
		RequestParams params = new RequestParams();
		params.addBodyParameter("title",title);
		params.addBodyParameter("courseintro",courseintro);
		params.addBodyParameter("teacher",teacher);
		params.addBodyParameter("imgSize", String.valueOf(mSendList.size()));
		params.addBodyParameter("code",uploadCode);
		try {
			for (int i = 0; i < mSendList.size(); i++) {
	            // For each video, a PNG thumbnail at quality 100 is written to a file named
	            // "thvideo" plus the current milliseconds. Two videos give video1, photo1, video2,
	            // photo2 and imgSize "2".
	            File localThumbFile = new File(PathUtil.getInstance()
	                    .getImagePath(), "thvideo"
	                    + System.currentTimeMillis());
	            FileOutputStream fos = new FileOutputStream(localThumbFile);
	            Bitmap ThumbBitmap = createVideoThumbnail(mSendList.get(i).filePath);
	            ThumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	            fos.close();
				params.addBodyParameter("video"+(i+1), new File(mSendList.get(i).filePath));
				params.addBodyParameter("photo"+(i+1),localThumbFile);
			}
		}catch (Exception e){
			e.printStackTrace();
			ToastUtils.showMessage("视频处理失败");
			return;
		}

		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,getString(R.string.baseUrl) + getString(R.string.url_upLoadVideoUrl),  params,
				new RequestCallBack<String>() {
					// Lets onLoading move the bar until current reaches total once; later calls
					// leave it alone.
					boolean upload = true;
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (upload){
							// Percentage of bytes sent: 512 of 2048 gives 25.
							progressBar.setProgress((int) (current * 100 / total));
							if (current == total){
								upload = !upload;
							}
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							String code = jo.getString("code");
							// Only a "200" code shows the pending-review toast. Other codes just
							// close the progress UI.
							if ("200".equals(code)) {
								ToastUtils.showMessage("上传成功,等待审核");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						stopProgressDialog();
						progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
						startProgressDialog("正在上传");
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						stopProgressDialog();
						progressBar.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 获取视频的帧并创建缩略图
	 * @param videoPath 视频的路径
	 * @return 缩略图
	 */
	public Bitmap createVideoThumbnail(String videoPath) {
				// Returns null when the file cannot be read. A time of -1 lets the retriever pick
				// a representative frame.
				Bitmap bitmap = null;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(videoPath);
	
					bitmap = retriever.getFrameAtTime(-1);
				} catch (IllegalArgumentException ex) {
					// Assume this is a corrupt video file
				} catch (RuntimeException ex) {
					// Assume this is a corrupt video file.
				} finally {
					try {
						// Released in finally so the retriever is freed on both success and
						// failure.
						retriever.release();
					} catch (Exception ex) {
						// Ignore failures while cleaning up.
					}
				}
				if (bitmap == null) return null;
	
				// 计算并裁剪生成正确大小尺寸的缩略图
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 960, 960,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// extractThumbnail scales and centre-crops the frame to 960×960.
				// OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the cropped bitmap
				// is valid afterwards.
				return bitmap;
	}
}
