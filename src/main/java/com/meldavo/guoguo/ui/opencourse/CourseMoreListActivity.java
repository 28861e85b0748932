/*
 * Shows the courses of one category as two grids, one of sibling subcategories and one of courses,
 * both filled from a single paged request keyed by categroyId, pageNum and pageSize. Pull-down
 * resets to page 1 and clears both lists. Pull-up moves to the next page while pages remain,
 * appending courses but rebuilding the subcategory grid. Tapping a subcategory switches categroyId
 * and restarts at page 1. Tapping a course packs its ids into a bundle and hands the intent to
 * showIsPlay. A non-empty "type" extra hides the head view.
 */
package com.meldavo.guoguo.ui.opencourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseCategoryGridAdapter;
import com.meldavo.guoguo.adapter.CourseGridAdapter;
import com.meldavo.guoguo.model.CourseCategoryModel;
import com.meldavo.guoguo.model.CourseModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LetvParamsUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 课程分类页面内容列表</p>
 */
public class CourseMoreListActivity extends GuoBaseFragmentActivity implements 
	View.OnClickListener{
	
	//页面标题
	private TextView titleView;
	//列表控件
	private PullToRefreshScrollView pullToRefreshScrollView;
	//返回按钮
	private ImageButton backBtn;
	//menu按钮,隐藏设置为不可见
	private ImageButton menuBtn;
	//分类用GridView
	private GridView categoryGridView;
	//标题
	String title;
	//当前页码
	private int pageNum = 1;
	/**
	 * Fixed at 10 and sent with every request.
	 */
	private int pageSize = 10;
	//总共有多少页，默认置为0
	private int totalPageNum = 0;
	//请求路径
	String courseUrl;
	//取得的课程对象列表
	private List<CourseModel> courseModelList;
	//取得的课程分类列表
	private List<CourseCategoryModel> courseCategoryModelList;
	//适配器
	private CourseGridAdapter courseGridAdapter;
	//分类用的适配器
	private CourseCategoryGridAdapter courseCategoryGridAdapter;
	/**
	 * Hidden in initData when the caller passes a non-empty "type" extra.
	 */
	private View headView;
	//从去的分类编号
	String categroyId;
	//从 服务器返回的时候也取到了keyValue
	String classfySelectId;
	//页面跳转用的Intent
	private Intent  intent;
	//课程列表GridView
	private GridView gridView;
	//首次进入标记
	private boolean initflag;
	//从不同的位置，我们根据，传来的type类型，来设置该页面是否显示headView
	private String type;
	/**
	 * <p>Description: 初始化</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_more_list);
		initflag = true;
		initView();
		initData();
	}
	/**
	 * <p>Description: 初始化布局</p>
	 */
	@Override
	protected void initView() {
		headView = findViewById(R.id.course_head_view);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		// The title comes from the "title" extra set by the opening page.
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Installs the pull-down and pull-up handlers before any data is loaded.
		initPullToRefreshListView(pullToRefreshScrollView);
		backBtn = (ImageButton) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		categoryGridView = (GridView) findViewById(R.id.category_id);
		
		courseModelList = new ArrayList<CourseModel>();
		courseCategoryModelList =  new ArrayList<CourseCategoryModel>();
		courseGridAdapter = new CourseGridAdapter(this, courseModelList);
		courseCategoryGridAdapter = new CourseCategoryGridAdapter(this, courseCategoryModelList);
		categoryGridView.setAdapter(courseCategoryGridAdapter);
		
		gridView = (GridView) findViewById(R.id.grid_id);
		gridView.setAdapter(courseGridAdapter);
		
		menuBtn = (ImageButton) findViewById(R.id.menu_id);
		menuBtn.setVisibility(View.GONE);
		
		//确定了categroyId，便可以取得json数据了
		categroyId = getIntent().getStringExtra("id");
		//给分类示例GridView设置点击时间
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the visible children exist, so each child is matched by first visible
				// position plus index; for example, with first visible 3, child i=2 is position 5
				// and turns yellow when tapped.
				for (int i = 0; i < parent.getChildCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == parent.getFirstVisiblePosition() + i) {
						//设置颜色
						((TextView)(v.findViewById(R.id.name))).setTextColor(getResources().getColor(R.color.font_yel));
					}else{
						((TextView)(v.findViewById(R.id.name))).setTextColor(getResources().getColor(R.color.font_gray));
					}
				}
				
				//更改id
				categroyId = courseCategoryModelList.get(position).getId();
				pageNum = 1;
				
				//对应的ID取出来了之后，我们需要操作刷新列表的动作,取出对应id的列表
				courseModelList.clear();
				// The subcategory list is cleared too, because every response sends the full
				// subcategory list again and the success handler appends it.
				courseCategoryModelList.clear();
				courseGridAdapter.notifyDataSetChanged();
				courseCategoryGridAdapter.notifyDataSetChanged();
				doRefreshData();
			}
		});
		//给refreshgridView设置点击时间设置点击事件，跳转课程分类血统页面
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent =new Intent(CourseMoreListActivity.this,PlayActivity.class);
				//构建bundle对象
				String uuid = courseModelList.get(position).getUu();
				String vuid = courseModelList.get(position).getVu();
				Bundle bundle = LetvParamsUtil.setVodParams(uuid, vuid, "LETV_PLAY_KEY_PLACEHOLDER");
				intent.putExtra("data", bundle);
				intent.putExtra("courseId", courseModelList.get(position).getId());
				intent.putExtra("title", courseModelList.get(position).getName());
				LetvParamsUtil.showIsPlay(intent,CourseMoreListActivity.this);
			}
		});
	}
	/**
	 * <p>Description: 下拉刷新控件设置</p>
	 * @param pullToRefreshScrollView
	 */
	public void  initPullToRefreshListView(PullToRefreshScrollView pullToRefreshScrollView){
		// BOTH turns on pull-down (reload) and pull-up (next page).
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				//下拉
				pageNum = 1;
				// The "last updated" label shows the current date and time in abbreviated form.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//清空之前的所有信息,重新加载
				courseModelList.clear();
				courseCategoryModelList.clear();
				courseGridAdapter.notifyDataSetChanged();
				courseCategoryGridAdapter.notifyDataSetChanged();
				doRefreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// totalPageNum stays 0 until the first successful response, so an earlier pull-up
				// reports no more data; with totalpage 3, pull-ups load pages 2 and 3 and then
				// stop.
				if (pageNum < totalPageNum) {
					pageNum++;
					// Courses are kept so the new page appends to them; subcategories are cleared
					// because the response repeats them.
					courseCategoryModelList.clear();
					courseCategoryGridAdapter.notifyDataSetChanged();
					doRefreshData();
				}else{
					ToastUtils.showMessage("没有更多数据");
					// No request is sent here, so the refresh indicator has to be closed by hand.
					pullToRefreshScrollView.onRefreshComplete();
				}
			}
			
		});
	}
	/**
	 * <p>Description: 初始话数据</p>
	 */
	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		// MenuActivity passes "menu", which hides the head view; when the list page opens this
		// screen it sets no type, so the head view stays.
		if ( null != type && !"".equals(type)) {
			headView.setVisibility(View.GONE);
		}
		courseUrl = getString(R.string.baseUrl)+getString(R.string.url_course_search_byclass);
		//然后把老的数据全部清空
		courseModelList.clear();
		courseCategoryModelList.clear();
		// Loads page 1 for the category id taken from the intent in initView.
		doRefreshData();
	}
	/**
	 * <p>Description: 刷新数据</p>
	 */
	private void doRefreshData(){
        AbRequestParams params = new AbRequestParams();
        params.put("id", categroyId);
        // pageNum is 1 on the first load and after any reset, and is only raised by pull-up.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        mAbHttpUtil.post(courseUrl, params, new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					//json数据结果信息
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						//classfyList信息获取
						//classfy也是一个jsonobject对象，我们需要将其解析出来
						String classfy = jsonObject.getString("classfy");
						Map<String, Object> classfyMap = JSONUtil.getMapForJson(classfy);
						String totalpage = jsonObject.getString("totalpage");
						// Stores the page count that later pull-ups compare against.
						totalPageNum = Integer.parseInt(totalpage);
						//classfySelectId，需要补充课程分类
						classfySelectId = jsonObject.getString("classfySelectId");
						// childList inside the classfy object is turned back into a string and
						// parsed again as a list of maps.
						String childListstr= classfyMap.get("childList").toString();
						//childList，解析
						List<Map<String, Object>> childList = JSONUtil.getlistForJson(childListstr);
						//result类型的解析
						String result = jsonObject.getString("result");
						List<Map<String, Object>> resultList = JSONUtil.getlistForJson(result);
						//response 信息放入一个 课程对象里
						for(Map<String, Object> map:childList){
							CourseCategoryModel courseCategoryModel = new CourseCategoryModel();
							courseCategoryModel.setName(map.get("name").toString());
							courseCategoryModel.setId(map.get("id").toString());
							//判断是否选中
							if(classfySelectId.equals(map.get("id").toString())){
								courseCategoryModel.setSelect(true);
							}else{
								courseCategoryModel.setSelect(false);
							}
							courseCategoryModel.setCode(map.get("code").toString());
							courseCategoryModelList.add(courseCategoryModel);
						}
						//result配置Item对象
						for(Map<String, Object> map:resultList){
							CourseModel courseModel = new CourseModel();
							courseModel.setName(map.get("name").toString());
							courseModel.setId(map.get("id").toString());
							courseModel.setUu(map.get("uu").toString());
							courseModel.setVu(map.get("vu").toString());
							courseModel.setImageUrl(map.get("imageUrl").toString());
							//时间设置，有一个乐视的publishTimeStr
							courseModel.setPublishTimeStr(map.get("publishTimeStr").toString());
							courseModelList.add(courseModel);
						}
						//通知更新
						courseGridAdapter.notifyDataSetChanged();
						courseCategoryGridAdapter.notifyDataSetChanged();
					}else {
						// A non-success code shows the server message; the lists keep whatever was
						// already cleared or loaded.
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
				pullToRefreshScrollView.onRefreshComplete();
			}
			@Override
			public void onFinish() {
				// Closes the pull indicator for both pull-down and pull-up requests.
				pullToRefreshScrollView.onRefreshComplete();
			}
			
		 });
	}
	
	/**
	 * <p>Description: 另监听事件</p>
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			// The back button simply returns to the previous page.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
