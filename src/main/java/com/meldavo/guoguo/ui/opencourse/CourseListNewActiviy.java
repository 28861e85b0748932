/*
 * Shows the full list of course categories, either all of them or those matching a fuzzy search,
 * and opens a category's course page when one is tapped. Every load goes through doRefreshData,
 * which posts to whichever address the shared url field holds. The button, the keyboard search
 * action and pull-down each set url just before calling it. The parsed result replaces the
 * contents of the list behind the adapter. The adapter's doSomething callback passes the tapped
 * category's id and title on to CourseMoreListActivity.
 */
package com.meldavo.guoguo.ui.opencourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CourseCategoryModelAdapter;
import com.meldavo.guoguo.model.CourseCategoryModel;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 课程列表</p>
 */
public class CourseListNewActiviy extends GuoBaseFragmentActivity implements 
	View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,CourseCategoryModelAdapter.Invoke,
	TextView.OnEditorActionListener{
	//返回按钮
	private ImageButton backButton;
	//右上角menu按钮
	private ImageButton btnMenu;
	//列表控件
	private ListView listView;
	//自定义的pullToRefreshView，可以实现滑动加载和刷新。
	private AbPullToRefreshView abPullToRefreshView;
	//适配器
	private CourseCategoryModelAdapter courseCategoryModelAdapter;
	//中间的列表，就是分类列表
	private List<CourseCategoryModel> list;
	//所有课程分类列表url
	private String urlCourseList;

	
	/**
	 * <p>Description: 一开始载入页面或者是刷新的时候进行访问使用的url</p>
	 */
	private String url;
	/**
	 * 搜索框，自定义
	 */
	private TextView searchView;
	/**
	 * <p>Description: 模糊搜索访问的url</p>
	 */
	private String urlSeacherLike;
	/**
	 * <p>Description: 搜索按钮，同keyEvent，提交访问</p>
	 */
	private Button btnSearch;
	/**
	 * Assigned and reused by openMenu each time the menu page is opened.
	 */
	Intent intent;
	/**
	 * <p>Description: 一开始初始化的地方</p>
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		// initView must run first, because doRefreshData reads searchView and fills the list and
		// adapter that initView creates.
		initView();
		initData();
	}
	/**
	 * <p>Description: 初始化页面</p>
	 */
	@Override
	protected void initView() {
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		
		//自定义的控件
		searchView = (TextView) findViewById(R.id.search_view);
		searchView.setOnEditorActionListener(this);
		
		btnMenu =(ImageButton) findViewById(R.id.menu_id);
		btnMenu.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.include_title_head_back);
		backButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.list_view);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		// Only the pull-down header refresh is active; with load-more off the category list is
		// always fetched whole, never in pages.
		abPullToRefreshView.setLoadMoreEnable(false);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		
		list = new ArrayList<CourseCategoryModel>();
		courseCategoryModelAdapter = new CourseCategoryModelAdapter(this,list);
		listView.setAdapter(courseCategoryModelAdapter);
	}
	/**
	 * <p>Description: 点击的时候，当返回按钮和menu查看菜单的时候有点击事件</p>
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			this.onBackPressed();
			break;
		case R.id.menu_id:
			openMenu();
			break;
		case R.id.btn_search:
			//当按钮搜索的时候，访问搜索的方法
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);//显示输入法
			// Selects the search address; doRefreshData still falls back to the full list if the
			// search box is empty.
			url = urlSeacherLike;
			doRefreshData();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
			break;

		default:
			break;
		}
	}
	/**
	 * <p>Description: 打开menu页面的方法</p>
	 */
	private void openMenu() {
		this.intent = new Intent();
		intent.setClass(this, MenuActivity.class);
		startActivity(intent);
	}
	/**
	 * <p>Description: 初始化数据的方法</p>
	 */
	@Override
	protected void initData() {
		//第一次进去，肯定是访问全部课程的数据
		urlCourseList = getString(R.string.baseUrl)+getString(R.string.url_course_home);
		urlSeacherLike = getString(R.string.baseUrl)+getString(R.string.url_course_search_like);
		// The first load always asks for every category.
		url = urlCourseList;
		//访问网络
		doRefreshData();
	}
	/**
	 * <p>Description:当开始滑动刷新的时候的访问方法 </p>
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down always reloads the full list and sends no search value, even when the search
		// box still holds text.
		url = urlCourseList;
		doRefreshData();
	}
	/**
	 * <p>Description: 刷新的时候访问数据刷新数据的方法</p>
	 */
	private void doRefreshData() {
		// An empty search box turns any search into a plain full-list request.
		if ("".equals(searchView.getText().toString())) {
			url = urlCourseList;
		}
		AbRequestParams params = null;
		// This compares references, which works because url only ever holds one of the two strings
		// built in initData; for example, after searching "abc" url is urlSeacherLike and the
		// request carries value=abc.
		if (url == urlCourseList) {
			params = new AbRequestParams();
		}else {
			params = new AbRequestParams();
			params.put("value", searchView.getText().toString());
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){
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
					// "0000" marks success; the result array is parsed into CourseCategoryModel
					// objects, and the list is cleared and refilled in place rather than
					// reassigned, then the adapter is notified.
					if ("0000".equals(code)) {
						String result = jsonObject.getString("result");
						list.clear();
						list.addAll(JSON.parseObject(result, new TypeReference<List<CourseCategoryModel>>() {}));
						//更新
						courseCategoryModelAdapter.notifyDataSetChanged();
					}else {
						// Any other code shows the server message and keeps the current list.
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the list is left unchanged.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
				abPullToRefreshView.onHeaderRefreshFinish();
			}
			@Override
			public void onFinish() {
				// Ends the pull-down indicator so the header does not stay in its refreshing
				// state.
				abPullToRefreshView.onHeaderRefreshFinish();
			}
			
		});

	}
	//分类项的回调，传递分类ID和分类名打开该分类的课程列表页
	@Override
	public void doSomething(String id, String title) {
		// These are the same "id" and "title" keys that CourseMoreListActivity reads from its
		// intent.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("title", title);
		openActivity(CourseMoreListActivity.class, bundle);
	}
	/**
	 * <p>Description: 另一种模糊搜索的触发方式,前一种是用button</p>
	 * @param v
	 * @param actionId
	 * @param event
	 * @return
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
				actionId == EditorInfo.IME_ACTION_SEARCH ) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);//显示输入法
			url = urlSeacherLike;
			doRefreshData();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
		}
		// Returns true for every action, so the editor event counts as handled even when no search
		// runs.
		return true;
	}

}
