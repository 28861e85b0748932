/*
 * Shows one class's garden screen: notices, a class style slide grid, a teacher style slide grid,
 * an honors list and a course schedule image. initView wires the views, then loads data either for
 * the known classId (getClassNoticeList plus getAllLists) or, with no classId yet, through
 * getFirstClass, which picks the user's first class and then runs the same two loads. getAllLists
 * hands the parsed response to mHandler, which sorts the result entries by roleCode into the
 * shared lists that the grids and adapters display. Class switches and refresh requests arrive as
 * local broadcasts or pull-to-refresh, and picked or captured photos arrive as EventBus Result
 * events that lead to a schedule upload. Throughout, classType "1" selects the "tr" set of server
 * endpoints instead of the default set.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassNoticeListAdapter;
import com.meldavo.guoguo.adapter.ClassStyleGridAdapter;
import com.meldavo.guoguo.adapter.HonorAapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.PictureDetailsActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.classgarden.ClassHonorTActivity;
import com.meldavo.guoguo.ui.classgarden.ClassListActivity;
import com.meldavo.guoguo.ui.classgarden.ClassNewStyleTActivity;
import com.meldavo.guoguo.ui.classgarden.ClassNoticeListActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleDetailActivity;
import com.meldavo.guoguo.ui.classgarden.ClassStyleDetailsActivity;
import com.meldavo.guoguo.ui.classgarden.TeacherStyleActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PictureUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.TimeUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.SelectFilePopupWindow;
import com.meldavo.guoguo.view.SlideGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title buttons, the "more" links and the photo popup
 * buttons, as the item listener for both slide grids, and as the item listener for the notice
 * list.
 */
public class ClassNewGardenFragment extends GuoBaseFragment implements View.OnClickListener,SlideGridView.SlideGridViewItemClick,AdapterView.OnItemClickListener
 {
	private View view;
	/**
	 * The pull-to-refresh root stays GONE until the first successful getAllLists reaches
	 * handleMessage.
	 */
	private PullToRefreshScrollView layout;
	/**
	 * 班级风采ui相关的
	 */
	private SlideGridView fengcai_mAbAutoPlayView;
	private SlideGridView teacherfengcai_mAbAutoPlayView;
	private ImageView courseImageView;
	private ListView honorListView;
	private View classstylemore;
	private View teacherstylemore;
	private View honormore;
	private View coursemore;

	/**
	 * 公告
	 */
	private RelativeLayout noticeLayout;
	private TextView noticeMoreTv;
	/**
	 * 选择班级
	 */
	private LinearLayout backLayout;
	private LinearLayout switchLayout;
	private TextView titleTv;
	private TextView noticeTv;
	private MyListView listView;
	/**
	 * Holds the notice items backing classNoticeListAdapter; it is cleared and refilled in place
	 * so the adapter keeps the same list instance.
	 */
	private ArrayList<Map<String, Object>> mList;
	/**
	 * Result code that onEventMainThread treats as "a notice was added", which triggers a notice
	 * reload.
	 */
	public final static int requestCode_ADD = 100;//添加公告

	private Activity mActivity;
	
	/**
	 * Shared by several click handlers; a handler that only calls putExtra/setClass keeps any
	 * extras an earlier click left on it, while handlers that assign a new Intent start from an
	 * empty one.
	 */
	private Intent intent = new Intent();
	private float density;
	/**
	 * True until getAllLists gets its first "0000" response, so the first delivery to mHandler is
	 * delayed and later ones are immediate.
	 */
	private boolean isFirstLoad = true;

	/**
	 * The three lists are filled by mHandler by roleCode; the slide grids and honorAapter are
	 * bound to these same instances, so they are cleared and refilled rather than replaced.
	 */
	private ArrayList<Map<String, Object>> mStyleList;
	private ArrayList<Map<String, Object>> mHonorsList;
	private ArrayList<Map<String, Object>> mTeacherStyle;

	private ClassNoticeListAdapter classNoticeListAdapter;
	private HonorAapter honorAapter;
	/**
	 * First ClassSchedule entry from the latest load; handleMessage does not clear it between
	 * loads.
	 */
	private Map<String, Object> courseMap;
	private String classGradenUrl;
	
	/**
	 * Set by getFirstClass or classReceiver; an empty or null value makes refreshes go through
	 * getFirstClass instead.
	 */
	private String classId;
	private String classRole;
	/**
	 * "1" selects the tr endpoints and reqCodes; any other value, including the string "null" from
	 * a missing field, selects the default ones.
	 */
	private String classType;
	private String title;
	private String className;
	
	AbImageLoader imageLoader;// 网络图片加载工具
	/**
	 * Local file path of the picked or captured picture, set in onEventMainThread before
	 * upClassSchedule reads it.
	 */
	String path;
	/**
	 * URL of the schedule image currently shown, opened full-screen when courseImageView is
	 * tapped.
	 */
	private String imageUrl;
	private String imageName;
	
	//获取课程图片
	private static final int REQUESTCODE_TAKEPHOTO = 110;// 拍照
	/**
	 * The picker and camera are started on the host activity; their results are handled in
	 * onEventMainThread when a Result with the same code arrives.
	 */
	private static final int REQUESTCODE_PICK = 111;
	private SelectFilePopupWindow selectFilePopupWindow;
	/**
	 * MediaStore row created for the camera output; onEventMainThread resolves it to a file path
	 * after capture.
	 */
	private Uri photoUri;
	
	/**
	 * Keeps the inflated root in view, because initView looks up every widget from it and so must
	 * run after this.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_class_garden, container, false);
		return view;
	}
	
	/**
	 * Registration is guarded because this can run again for a new view while the fragment is
	 * still registered, and EventBus rejects a second registration of the same subscriber.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// 注册事件，用于接收事件
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		imageLoader = AbImageLoader.getInstance(getActivity());
		imageLoader.setErrorImage(R.drawable.default_page);//在加载出现异常时显示的图片
		initView();
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
         density = dm.density;
	}

	@Override
	protected void initView() {
		// Reset so a recreated view also gets the delayed first delivery.
		isFirstLoad = true;
		layout = (PullToRefreshScrollView) view.findViewById(R.id.garden_layout);
		layout.setVisibility(View.GONE);
		layout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Same branch as the initial load; the refresh indicator is ended only in getAllLists'
		// onFinish.
		layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(classId != null && !"".equals(classId)){
					getClassNoticeList();
					getAllLists();
				}else{
					getFirstClass();
				}
			}
		});

		mList = new ArrayList<Map<String, Object>>();
		courseImageView = (ImageView) view.findViewById(R.id.course_table_image);

		mStyleList = new ArrayList<Map<String, Object>>();
		mHonorsList = new ArrayList<Map<String, Object>>();
		mTeacherStyle = new ArrayList<Map<String, Object>>();
		
		classstylemore = view.findViewById(R.id.fengcai_more_layout);
		teacherstylemore = view.findViewById(R.id.teacher_fengcai_more_layout);
		honormore = view.findViewById(R.id.honor_more_layout);
		coursemore = view.findViewById(R.id.class_course_more_layout);
		classstylemore.setOnClickListener(this);
		teacherstylemore.setOnClickListener(this);
		honormore.setOnClickListener(this);
		coursemore.setOnClickListener(this);

		// 班级风采
		fengcai_mAbAutoPlayView = (SlideGridView) view.findViewById(R.id.fengcai_mAbAutoPlayView);
        // Binds the still-empty list so the grid has data to hold before the first load refills
        // it.
        fengcai_mAbAutoPlayView.removeAllViews();
        fengcai_mAbAutoPlayView.setSlideGridViewItemClick(this);
        fengcai_mAbAutoPlayView.setImageUrls(mStyleList);
        fengcai_mAbAutoPlayView.setCurrentItem(0);

        //教师风采
        teacherfengcai_mAbAutoPlayView = (SlideGridView) view.findViewById(R.id.teacher_fengcai_mAbAutoPlayView);
        //设置将要显示的图片资源
        teacherfengcai_mAbAutoPlayView.removeAllViews();
        teacherfengcai_mAbAutoPlayView.setSlideGridViewItemClick(this);
        teacherfengcai_mAbAutoPlayView.setImageUrls(mTeacherStyle);
        teacherfengcai_mAbAutoPlayView.setCurrentItem(0);
       
		// 班级荣誉
		honorListView = (ListView) view.findViewById(R.id.honor_list);
		// Honor items with imgType 0 open a plain detail page; any other imgType is treated as an
		// album and fetched through getPicList.
		honorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = mHonorsList.get(position);
				if((Integer) map.get("imgType") == 0){
					//非图册
					intent = new Intent(getActivity(),CampusListDetailActivity.class);
					intent.putExtra("cId",map.get("id").toString());
					intent.putExtra("title", "班级荣誉");
					if(classType.equals("1")){
					   intent.putExtra("reqCode", "ClassHonorsTR");
					}else{
					    intent.putExtra("reqCode", "ClassHonors");
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					//图册
					getPicList(map);
				}
			}
		});
		honorAapter = new HonorAapter(getActivity(), mHonorsList);
		honorListView.setAdapter(honorAapter);

		backLayout = (LinearLayout)view.findViewById(R.id.include_common_title_left_layout);
		backLayout.setOnClickListener(this);
		
		switchLayout = (LinearLayout)view.findViewById(R.id.include_common_title_right_layout);
		switchLayout.setOnClickListener(this);
		
		titleTv = (TextView) view.findViewById(R.id.include_common_title_tv);
		titleTv.setText("班级园地");

		noticeLayout = (RelativeLayout) view.findViewById(R.id.class_garden_class_notice_layout);
		noticeMoreTv = (TextView) view.findViewById(R.id.class_garden_class_notice_more);
		noticeMoreTv.setOnClickListener(this);

		listView = (MyListView) view.findViewById(R.id.class_garden_listview);
		classNoticeListAdapter = new ClassNoticeListAdapter(getActivity(), mList);
		listView.setAdapter(classNoticeListAdapter);
		listView.setOnItemClickListener(this);

		noticeTv = (TextView) view.findViewById(R.id.class_garden_class_notice);
		// Initial default endpoint; getAllLists recomputes it from classType on every call.
		classGradenUrl = getString(R.string.baseUrl) + getString(R.string.url_class_garden);
		// Closed by getAllLists' onFinish on the known-class path, or by getFirstClass's
		// onSuccess/onFailure on the other path.
		startProgressDialog("正在加载");
		if(classId != null && !"".equals(classId)){
			getClassNoticeList();
			getAllLists();
		}else{
			getFirstClass();
		}
	}
	
	/**
	 * Needs a deployId on the item, otherwise it only shows a toast; it posts the item id as cId,
	 * converts the returned pictures into summary/imgUrl string maps and opens
	 * ClassStyleDetailsActivity with id, deployId and that list packed in a HashMap, which is
	 * Serializable and so can go in an extra.
	 */
	private void getPicList(final Map<String, Object> map){
		if(map.get("deployId") == null){
			ToastUtils.showMessage( "无图集");
			return;
		}
		startProgressDialog("请稍后...");
		RequestParams param = new RequestParams();
		param.addBodyParameter("cId",String.valueOf(map.get("id")));
		String picList_url;
		if("1".equals(classType)){
			picList_url = getString(R.string.baseUrl) + getResources().getString(R.string.url_tr_mobilecms_piclist);
		}else{
			picList_url = getString(R.string.baseUrl) + getResources().getString(R.string.url_get_piclist);
		}
		
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, picList_url, param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Closed before parsing, so a JSONException in the lines below still leaves no
					// dialog open.
					stopProgressDialog();
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					String msg = json.getString("msg");
					if("0000".equals(code)){
						//json串，直接解析
						String result = json.getString("result");
						ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
						List<Map<String, Object>> picList = JSONUtil.getlistForJson(result);
						for(Map<String,Object> pic : picList){
							// This loop-local map shadows the parameter; after the loop, map again
							// means the clicked item that was passed to getPicList.
							HashMap<String, String> map = new HashMap<String, String>();
							// String.valueOf turns a missing field into the text "null", so a
							// picture without a summary still gets an entry.
							map.put("summary", String.valueOf(pic.get("summary")));
							map.put("imgUrl", String.valueOf(pic.get("imgUrl")));
							list.add(map);
						}
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("id", String.valueOf(map.get("id")));
						data.put("deployId", String.valueOf(map.get("deployId")));
						data.put("list", list);
						
						Intent intent = new Intent(getActivity(),ClassStyleDetailsActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("classRole", classRole);
						intent.putExtra("classType", classType);
						startActivity(intent);
					}else{
						ToastUtils.showMessage( msg);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showMessage( "获取图集失败");
				stopProgressDialog();
			}
		});

	}

	/**
	 * Posts classId to the tr or default garden endpoint; a "0000" response is passed as a whole
	 * to mHandler and other codes are ignored without a message.
	 */
	private void getAllLists() {
		AbRequestParams params = new AbRequestParams();
		params.put("classId", classId);
		
		if("1".equals(classType)){
			classGradenUrl = getString(R.string.baseUrl)+ getString(R.string.url_tr_class_garden);
		}else{
			classGradenUrl = getString(R.string.baseUrl)+ getString(R.string.url_class_garden);
		}
		mAbHttpUtil.post(classGradenUrl, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						final Map<String, Object> userMap = JSONUtil.getMapForJson(content);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));
						if (code.equals("0000")) {
							// On the first load handleMessage runs about one second after the
							// response: 500 ms of post delay plus a 500 ms sleep inside the
							// runnable on the handler's thread.
							if (isFirstLoad) {
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(500);
											Message msg = new Message();
											msg.obj = userMap;
											mHandler.sendMessage(msg);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								}, 500);
							} else {
								Message msge = new Message();
								msge.obj = userMap;
								mHandler.sendMessage(msge);
							}
							// Only reached on "0000", so a failed first load keeps the delayed
							// path for the next attempt.
							isFirstLoad = false;
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils
								.showMessage( error.getMessage());
					}

					// Ends the pull-to-refresh indicator and the progress dialog on both the
					// success path and the failure path.
					public void onFinish() {
						layout.onRefreshComplete();
						stopProgressDialog();
					}

				});
	}

	// 更新班级荣誉UI
	Handler mHandler = new Handler() {
		// msg.obj is the parsed response map; its "result" string is split by roleCode into style,
		// honor and teacher style lists, and the schedule count j decides whether the schedule
		// image is shown. For example, one ClassStyle entry and two ClassSchedule entries give
		// mStyleList size 1, j = 2 and courseMap = the first schedule entry.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a headteacher sees the schedule upload entry; INVISIBLE keeps its space in the
			// layout.
			if ("headteacher".equals(classRole)) {
				coursemore.setVisibility(View.VISIBLE);
			} else {
				coursemore.setVisibility(View.INVISIBLE);
			}

			// 每次更新班级荣誉前清空数据
			mStyleList.clear();
			mHonorsList.clear();
			mTeacherStyle.clear();
			layout.setVisibility(View.VISIBLE);
			String resultJson = String.valueOf(((Map<String, Object>) msg.obj).get("result"));

			List<Map<String, Object>> lists = JSONUtil.getlistForJson(resultJson);
			int j = 0;
			for (Map<String, Object> map : lists) {
				if ("ClassStyle".equals(map.get("roleCode").toString())) {
					mStyleList.add(map);
				}

				if ("ClassHonors".equals(map.get("roleCode").toString())) {
					mHonorsList.add(map);
				}

				if ("ClassTeacherStyle".equals(map.get("roleCode").toString())) {
					mTeacherStyle.add(map);
				}

				if ("ClassSchedule".equals(map.get("roleCode").toString())) {
					// 只取第一个课程表
					if (j == 0) {
						courseMap = map;
					}
					j++;
				}

			}

			
			// Each section is hidden when its list is empty, so a class without content shows no
			// blank grid or list.
			if (mStyleList.size() == 0) {
				fengcai_mAbAutoPlayView.setVisibility(View.GONE);
			} else {
				fengcai_mAbAutoPlayView.setVisibility(View.VISIBLE);
			}
			if (mHonorsList.size() == 0) {
				honorListView.setVisibility(View.GONE);
			} else {
				honorListView.setVisibility(View.VISIBLE);
			}
			
			if(mTeacherStyle.size() == 0){
				teacherfengcai_mAbAutoPlayView.setVisibility(View.GONE);
			}else{
				teacherfengcai_mAbAutoPlayView.setVisibility(View.VISIBLE);
			}
			
			// Each grid is rebuilt from its refilled list and reset to the first page; clearing
			// the views first prevents old pages from staying on screen.
			fengcai_mAbAutoPlayView.removeAllViews();
			fengcai_mAbAutoPlayView.setImageUrls(mStyleList);
			fengcai_mAbAutoPlayView.setCurrentItem(0);
			fengcai_mAbAutoPlayView.setSlideGridViewItemClick(ClassNewGardenFragment.this);
			
			teacherfengcai_mAbAutoPlayView.removeAllViews();
			teacherfengcai_mAbAutoPlayView.setImageUrls(mTeacherStyle);
			teacherfengcai_mAbAutoPlayView.setCurrentItem(0);
			teacherfengcai_mAbAutoPlayView.setSlideGridViewItemClick(ClassNewGardenFragment.this);

			honorAapter.notifyDataSetChanged();
			
			//课程表
			if(j == 0){
				courseImageView.setVisibility(View.GONE);
			}else{
				if(courseMap != null){
					imageUrl = Constant.IMAGE_URL2+courseMap.get("coverImg").toString();
					courseImageView.setVisibility(View.VISIBLE);
				}else{
					return;
				}
				int width = GGApplication.SCREEN_WIDTH;
				// Full screen width with a 4:3 height; a width of 1080 px gives a height of 810
				// px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(width*3)/4);
				courseImageView.setLayoutParams(params);
				// Uses mActivity from onAttach for sizing rather than getActivity.
				ImageLoader.getInstance().displayImage(imageUrl, courseImageView,ImageLoaderUtils.getImageListOptions(),ImageLoaderUtils.getImageSize(mActivity, courseImageView));
				courseImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> list = new ArrayList<String>();
						list.add(imageUrl);
						Intent intent  = new Intent(getActivity(),PictureDetailsActivity.class);
						intent.putExtra("currPosition", 0);
						intent.putExtra("photoList", list);
						startActivity(intent);
					}
				});
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_common_title_left_layout:
			  ((MainActivity)getActivity()).gobackFragment(Constant.homeSelectFragment);
			break;
		case R.id.include_common_title_right_layout:
			getClassLists();
			break;
		case R.id.class_garden_class_notice_more:
			intent.putExtra("classId", classId);
			intent.putExtra("title", "班级公告");
			intent.putExtra("classType", classType);
			intent.setClass(getActivity(), ClassNoticeListActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.fengcai_more_layout:
			// 班级风采的查看更多
			intent.setClass(getActivity(), ClassNewStyleTActivity.class);
			intent.putExtra("classRole", classRole);
			intent.putExtra("classId", classId);
			intent.putExtra("classType", classType);
			startActivity(intent);
			break;
		case R.id.honor_more_layout:
			//班级荣誉的查看更多
			intent.setClass(getActivity(), ClassHonorTActivity.class);
			intent.putExtra("classRole", classRole);
			intent.putExtra("classId", classId);
			intent.putExtra("classType", classType);
			startActivity(intent);
			break;
		case R.id.teacher_fengcai_more_layout:
			//教师风采的查看更多
			intent.setClass(getActivity(), TeacherStyleActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("classType", classType);
			startActivity(intent);
			break;
		case R.id.class_course_more_layout:
			//课程表的查看更多
			selectFilePopupWindow = new SelectFilePopupWindow(getActivity(), this);
			selectFilePopupWindow.showAtLocation(layout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_take_photo:// 拍照
			selectFilePopupWindow.dismiss();
			try {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		        // The inserted MediaStore row is titled with the current time in
		        // yyyy_MM_dd_HH_mm_ss form, and its URI becomes the camera's output target.
		        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		        String filename = timeStampFormat.format(new Date());
		        ContentValues values = new ContentValues();
		        values.put(MediaStore.Images.Media.TITLE, filename);
		        photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		        // Started on the host activity, so the result comes back through a Result event
		        // with REQUESTCODE_TAKEPHOTO rather than to this fragment directly.
		        getActivity().startActivityForResult(intent,REQUESTCODE_TAKEPHOTO);
			} catch (Exception e) {
				ToastUtils.showMessage(getString(R.string.open_camero_error), 1);
			}
			break;
		case R.id.btn_pick_file:
			selectFilePopupWindow.dismiss();
			imageName = TimeUtils.getNowTime() + ".png";
			Intent inten = new Intent(Intent.ACTION_PICK, null);
			// ACTION_PICK on the external images collection limits the chooser to gallery images.
			inten.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			getActivity().startActivityForResult(inten, REQUESTCODE_PICK);// 取相册照片
			break;
		default:
			break;

		}
	}
	
	/**
	 * Needs path set first; a compressed copy is written under the app's data folder with the same
	 * file name only when none exists yet, so a second upload of the same name reuses the earlier
	 * copy.
	 */
	private void upClassSchedule() {
        File file = new File(path);
        File toFile = new File("/data/data/com.meldavo.guoguo/guoguoimage/"+file.getName());
        if(!toFile.exists()){
            toFile = PictureUtils.compressBmpToFile(PictureUtils.getSmallBitmap(file.getPath()), toFile);
        }

        RequestParams paramsStyle = new RequestParams();
        // Sends the current user, the current class and the compressed file as a multipart photo
        // field to the tr or default upload endpoint.
        paramsStyle.addBodyParameter("userId", user.getUserId());
        paramsStyle.addBodyParameter("classId",classId);
        paramsStyle.addBodyParameter("photo", toFile);
        String url;
        if("1".equals(classType)){
        	url = getString(R.string.baseUrl)+ getString(R.string.url_tr_mobilecms_upClassSchedule);
        }else{
        	url = getString(R.string.baseUrl)+ getString(R.string.url_mobilecms_upClassSchedule);
        }
        
        startProgressDialog(getString(R.string.dl_waiting));
        GGApplication.getHttpUtils()
                .send(HttpRequest.HttpMethod.POST, url, paramsStyle, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // 上传成功，显示课程表
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if ("0000".equals(code)) {
                                        // The stored URL uses IMAGE_URL, while schedules loaded by
                                        // getAllLists use IMAGE_URL2; the preview itself is
                                        // decoded from the local file, not downloaded.
                                        imageUrl = Constant.IMAGE_URL + jsonObject.getString("url");
                                        // Decodes the local file at a reduced sample size to keep
                                        // the preview's memory small.
                                        Bitmap bitmap = BitmapFactory.decodeFile(path,
                                                getBitmapOption(5));
                                        courseImageView.setImageBitmap(bitmap);
                                        courseImageView.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.showMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    ToastUtils.showMessage("上传失败！");
                                }
                                stopProgressDialog();
                            }
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.showMessage("服务器连接异常,请检查网络");
                                stopProgressDialog();
                            }
                        });
    }
	
	/**
     * 根据压缩比获取图片属性
     * @param sampleSize 压缩比
     */
    private BitmapFactory.Options getBitmapOption(int sampleSize) {
        // Requests a collection before a large decode; inPurgeable lets the decoded pixels be
        // reclaimed by the system, and inSampleSize shrinks each dimension.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        return options;
    }
	
	/**
	 * 获取班级列表
	 */
	private void getClassLists(){
		startProgressDialog("正在加载");
		if (user != null) {
			AbRequestParams paramsStyle = new AbRequestParams();
			paramsStyle.put("userId", user.getUserId());
			String url = getString(R.string.baseUrl) + getString(R.string.url_my_class_list);
			mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					Map<String, Object> resultMap = JSONUtil.getMapForJson(content);
					String code = String.valueOf(resultMap.get("code"));
					String msg = String.valueOf(resultMap.get("msg"));
					ArrayList<HashMap<String, String>>classLists = new ArrayList<HashMap<String,String >>();
					ArrayList<HashMap<String, Object>> arrayLists = new ArrayList<HashMap<String, Object>>();
					Intent intent = new Intent();
					if (code.equals("0000")) {
						String result = String.valueOf(resultMap.get("result"));
						List<Map<String, Object>> lists = JSONUtil.getlistForJson(result);
						if (lists != null && lists.size() > 0) {
							for (int i = 0; i < lists.size(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								Map<String, Object> map = lists.get(i);
								// String.valueOf gives the text "null" for a missing field, so
								// every map always has all four keys.
								String classid = String.valueOf(map.get("id"));
								String classname = String.valueOf(map.get("name"));
								String classRole = String.valueOf(map.get("classRole"));
								String classType = String.valueOf(map.get("classType"));
								hashMap.put("id", classid);
								hashMap.put("name", classname);
								hashMap.put("classRole", classRole);
								hashMap.put("classType", classType);
								
								arrayLists.add(hashMap);
								
							}
							intent.setClass(getActivity(), ClassListActivity.class);
							intent.putExtra("classLists", arrayLists);
							startActivity(intent);
						}
					}else{
						ToastUtils.showMessage(msg);
					}
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					ToastUtils
							.showMessage( error.getMessage());
					stopProgressDialog();
				}
				
				@Override
				public void onFinish() {
					stopProgressDialog();
				}
			});
		}
	}
	
	/**
	 * 获取第一个班级并加载其数据
	 */
	private void getFirstClass(){
		// Takes the first class in the user's list, adopts its id, name, role and type, then loads
		// notices and garden data; with no classes nothing else loads.
		if (user != null) {
			AbRequestParams paramsStyle = new AbRequestParams();
			paramsStyle.put("userId", user.getUserId());
			String url = getString(R.string.baseUrl) + getString(R.string.url_my_class_list);
			mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					Map<String, Object> resultMap = JSONUtil.getMapForJson(content);
					String code = String.valueOf(resultMap.get("code"));
					String msg = String.valueOf(resultMap.get("msg"));
					ArrayList<HashMap<String, String>>classLists = new ArrayList<HashMap<String,String >>();
					ArrayList<HashMap<String, Object>> arrayLists = new ArrayList<HashMap<String, Object>>();
					Intent intent = new Intent();
					if (code.equals("0000")) {
						String result = String.valueOf(resultMap.get("result"));
						List<Map<String, Object>> lists = JSONUtil.getlistForJson(result);
						if (lists != null && lists.size() > 0) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							Map<String, Object> map = lists.get(0);
							classId = String.valueOf(map.get("id"));
							className = String.valueOf(map.get("name"));
							classRole = String.valueOf(map.get("classRole"));
							classType = String.valueOf(map.get("classType"));
							titleTv.setText(className);
							getClassNoticeList();
							getAllLists();
						}
					}else{
						ToastUtils.showMessage(msg);
					}
					// The dialog opened in initView is closed here on this path, because onFinish
					// below does nothing.
					stopProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					ToastUtils
							.showMessage( error.getMessage());
					stopProgressDialog();
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	
	/**
	 * Receivers are registered here and removed only in onDestroy, so they outlive a view that is
	 * destroyed and recreated.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册广播接收班级是否切换
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
		broadcastManager.registerReceiver(classReceiver, intentFilter);
		
		//接收数据刷新广播,刷新数据
		IntentFilter intentFilterRefresh = new IntentFilter();
		intentFilterRefresh.addAction(Constant.ACTION_CLASS_DATAREFRESH);
		intentFilterRefresh.addAction(Constant.ACTION_CAMPUS_DATAREFRESH);
		broadcastManager.registerReceiver(classRefreshReceiver, intentFilterRefresh);
	}
	
	/**
	 * Adopts the class carried by an ACTION_SELECT_CLASS broadcast, saves classId and classRole to
	 * preferences (classType is not saved) and reloads both sections.
	 */
	BroadcastReceiver classReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 变更班级后刷新数据
			title = intent.getStringExtra("className");
			titleTv.setText(title);
			classId = intent.getStringExtra("classId");
			classRole = intent.getStringExtra("classRole");
			classType = intent.getStringExtra("classType");
			PreferencesUtils.putString(getActivity(), "classId", classId);
			PreferencesUtils.putString(getActivity(), "classRole", classRole);
			getClassNoticeList();
			getAllLists();
		}
	};
	
	/**
	 * Handles both class and campus refresh actions with the same branch as pull-to-refresh.
	 */
	BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(classId != null && !"".equals(classId)){
				getClassNoticeList();
				getAllLists();
			}else{
				getFirstClass();
			}
			
		}
	};

	/**
	 * 获取班级公告
	 */
	private void getClassNoticeList() {
		RequestParams paramsStyle = new RequestParams();
		paramsStyle.addBodyParameter("classId", classId);
		String url ;
		
		if("1".equals(classType)){
			url = getString(R.string.baseUrl) + getString(R.string.url_tr_noticeofclasslist);
		}else{
			url = getString(R.string.baseUrl) + getString(R.string.url_noticeofclasslist);
		}
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,paramsStyle, new RequestCallBack<String>() {
							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String resp = responseInfo.result;
								Map<String, Object> resultMap = JSONUtil.getMapForJson(resp);
								String code = String.valueOf(resultMap.get("code"));
								String msg = String.valueOf(resultMap.get("msg"));
								String result = String.valueOf(resultMap.get("result"));
								ArrayList<HashMap<String, Object>> classNoticeList = new ArrayList<HashMap<String, Object>>();
								mList.clear();
								if (code.equals("0000")) {
									List<Map<String, Object>> resultList = JSONUtil.getlistForJson(result);
									if (resultList != null && resultList.size() > 0) {
										mList.addAll(resultList);
										classNoticeListAdapter.notifyDataSetChanged();
										noticeLayout.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
									} else {
										listView.setVisibility(View.GONE);
										noticeTv.setText("暂无公告");
										noticeLayout.setVisibility(View.VISIBLE);
										classNoticeListAdapter.notifyDataSetChanged();
									}
								} else {
									listView.setVisibility(View.GONE);
									noticeTv.setText("暂无公告");
									noticeLayout.setVisibility(View.VISIBLE);
									classNoticeListAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Exception code 0 is shown as network unavailable, any other code
								// as no data; mList is left as it was.
								if (error.getExceptionCode() == 0) {
									ToastUtils.showMessage(R.string.network_unavailable);
								} else {
									ToastUtils.showMessage(R.string.network_nodata);
								}
							}
						});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Guards against a click arriving while the list has been cleared for a reload.
		if(mList == null || mList.size() <= 0){
			return;
		}
		String classNoticeId = String.valueOf(mList.get(position).get("id"));
		if("1".equals(classType)){
			intent.putExtra("reqCode", "ClassNoticeTR");
		}else{
			intent.putExtra("reqCode", "ClassNotice");
		}
		intent.putExtra("cId",classNoticeId);
		intent.putExtra("title", "班级公告");
		intent.setClass(getActivity(), CampusListDetailActivity.class);
		startActivity(intent);
	}
	 
	 public int dp2px(int dpVal) {  
		    // Multiplies by the display density and truncates; at density 1.5, dp2px(5) gives 7.5,
		    // returned as 7.
		    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpVal, mActivity.getResources().getDisplayMetrics());  
	    }
	 @Override
	 public void onItemClick(SlideGridView slideGridView,AdapterView<?> adapterView, View view, int position) {
		ClassStyleGridAdapter adapter = (ClassStyleGridAdapter) adapterView.getAdapter();
		Map<String, Object> map = (Map<String, Object>) adapter.getmDatas().get(position);
		if(slideGridView.getId() == R.id.teacher_fengcai_mAbAutoPlayView){
			//班级老师风采
			intent = new Intent();
			intent.setClass(getActivity(), CampusListDetailActivity.class);
			intent.putExtra("title",map.get("title").toString());
			intent.putExtra("cId",map.get("id").toString());
			if("1".equals(classType)){
				intent.putExtra("reqCode", "ClassTeacherStyleTR");
			}else{
				intent.putExtra("reqCode", "ClassTeacherStyle");
			}
			
			startActivity(intent);
		}else{
			//班级风采
			int imgType = (Integer) map.get("imgType");
			if(imgType == 0){
				Bundle bundle = new Bundle();
				bundle.putString("cid", map.get("id").toString());
				bundle.putString("classType", classType);
				bundle.putString("title", "班级风采");
				intent= new Intent();
				intent.setClass(getActivity(), ClassStyleDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				//图册
				getPicList(map);
			}
		}
		
	}
	 
	 /**
	  * mActivity is kept for dp2px, image sizing and onDestroy, which need a context outside the
	  * onAttach/onDetach window covered by getActivity.
	  */
	 public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = activity;
		}
		
		/**
		 * 在主线程中接收事件,方法名为固定写法
		 * 
		 * @param result
		 */
		public void onEventMainThread(Result result) {

			if (result.getCode() == requestCode_ADD) {
				getClassNoticeList();
			} else if (result.getCode() == REQUESTCODE_PICK) {
				try{
					Intent data = (Intent) result.getObject();
					// 从相册选择的时候
					Uri uri1 = data.getData();
					path = PictureUtils.getPathByUri(getActivity(), uri1);
					PictureUtils.setNoramlDigree(path);
					upClassSchedule();
				}catch (Exception e) {
					ToastUtils.showMessage("选择图片异常");
				}
			} else if (result.getCode() == REQUESTCODE_TAKEPHOTO) {
				// 拍照的时候
				path = PictureUtils.getPathByUri(getActivity(), photoUri);
				PictureUtils.setNoramlDigree(path);
				upClassSchedule();
			} 
		}
		
		@Override
		public void onDestroy() {
			// Pairs with the EventBus registration in onViewCreated and the two receivers
			// registered in onActivityCreated.
			EventBus.getDefault().unregister(this);
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
			broadcastManager.unregisterReceiver(classReceiver);
			broadcastManager.unregisterReceiver(classRefreshReceiver);
			super.onDestroy();
		}
}
