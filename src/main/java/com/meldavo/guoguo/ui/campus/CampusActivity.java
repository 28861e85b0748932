/*
 * Shows one school's campus menu as a two-level expandable list, fetched in up to two chained POST
 * requests. If the device is online, the login state stored in preferences picks the first
 * request: a logged-in user gets a school list and its first entry is used, while other users get
 * one recommended school for a fixed region. Either path sets the title and schId, then calls
 * initData to fetch the menu. getCampusData parses the menu into the parallel groupList and
 * childList, which the adapter and both click handlers read by position. The loading dialog opened
 * in onCreate is closed on most ending branches of the chain.
 */
package com.meldavo.guoguo.ui.campus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.CampusChild;
import com.meldavo.guoguo.model.CampusGroup;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校院 Activity
 */
public class CampusActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private ProgressDialog pd;
	/**
	 * One client is shared by all three requests in this activity.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Set only on the not-logged-in path, and read when the title bar's right button is pressed;
	 * on the logged-in path it is still null at that point.
	 */
	private String regionId ;
	private String userid;
	private EaseTitleBar titleBar;
	private String schoolName;
	private ExpandableListView expandableListView;
	/**
	 * Parallel to childList: the children of groupList.get(i) are childList.get(i), so both must
	 * always gain and lose entries together.
	 */
	private ArrayList<CampusGroup> groupList;
	private ArrayList<ArrayList<CampusChild>> childList;
	private CampusExpandableListAdapter adapter;
	/**
	 * Filled by whichever school request succeeds; onChildClick forwards it as "siteId" to the
	 * news list screen.
	 */
	private String schId;// 学校ID
	private boolean IsLogin = false;
	/**
	 * Reused on every right-button click; each click overwrites the same "regionId" key before it
	 * is passed to SchoolListActivity.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus);
		// 开启进度框
		startProgressDialog(getResources().getString(R.string.hint_loading));
		// setUpView assigns titleBar and expandableListView, which the response callbacks started
		// by init and the two listener registrations below both use.
		setUpView();
		init();
		// Listeners are attached before any adapter exists; the adapter is only set once the menu
		// request succeeds.
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Offline, no request is sent and the dialog is closed at once, so the list never gets an
		// adapter.
		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			ToastUtils.showMessage(R.string.network_isnot_available);
			stopProgressDialog();
		} else {
			userid = PreferencesUtils.getString(getApplicationContext(), "userId");
			 IsLogin = PreferencesUtils.getBoolean(getApplicationContext(), "IsLogin");
			// Both a stored userId and a true IsLogin flag are required for the logged-in path.
			if (userid != null && IsLogin) {
				// 获取已登录的学校站点列表数据
				 getLoginSchool();
			} else {
				// 未登录 获取推荐学校站点列表数据
				 regionId = "370000";
				// The not-logged-in path sends a fixed regionId, set just above.
				getUnLoginSchool();
			}
		}

	}

	/**
	 * 初始化控件数据
	 */
	private void setUpView() {
		this.titleBar = (EaseTitleBar) this.findViewById(R.id.campus_title_bar);
		titleBar.setLeftImageResource(R.drawable.common_title_back);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens SchoolListActivity with the current regionId.
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putString("regionId", regionId);
				openActivity(SchoolListActivity.class, bundle);
			}
		});
		// 获取可扩展的ExpandableListView 控件
		expandableListView = (ExpandableListView) this.findViewById(R.id.campus_expandable_list);
		// Passing null removes the separator lines between rows.
		expandableListView.setDivider(null);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 未登录 调用推荐学校接口
	 */
	private void getUnLoginSchool() {
		// 开启进度框
		startProgressDialog(getResources().getString(R.string.hint_loading));

		// 请求参数设置
		RequestParams params = new RequestParams();
		// The region code is sent as a form body field, not in the URL.
		params.addBodyParameter("regionId",regionId);
		// 请求URL设置
		String url = Constant.API_URL + "/rest/mobileuser/schindex";

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// 调用接口成功后返回的值为：String resp
						String resp = responseInfo.result;
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						// String.valueOf turns a missing "code" key into the text "null", which
						// fails the "0000" test and leads to the else branch that shows msg.
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));

						// 接口返回码 为 0000 则成功
						if (code.equals("0000")) {

							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0000 msg:String,
							 * result:Map { name: String,学校名
							 * id:String,学校站点id }
							 */
							String userInfo = String.valueOf(userMap.get("result"));
							// Here "result" is a single object with name and id, not a list.
							Map<String, Object> schoolTitle = JSONUtil.getMapForJson(userInfo);
							if (schoolTitle != null && schoolTitle.size() != -1) {
								if (schoolTitle != null && schoolTitle.size() > 0) {
									// 设置titleBar 显示学校名称
									schoolName = String.valueOf(schoolTitle.get("name"));
									schId = String.valueOf(schoolTitle.get("id"));
									titleBar.setTitle(schoolName);
									// 调用接口获取学校行政分类栏目
									initData(schId);
								}
							}
							// When no school came back, initData is never called, so the dialog
							// must be closed here; otherwise initData's callback closes it.
							if (schoolTitle == null || schoolTitle.size() == 0) {
								stopProgressDialog();
							}

						} else {
							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0001 msg:String,信息 }
							 */
							ToastUtils.showMessage(msg);
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure is only logged; the user sees the dialog close with
						// no message.
						LogUtils.e("Login:" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * 调用 已登录 学校站点列表接口 
	 */
	private void getLoginSchool() {
		// 请求参数设置
		RequestParams params = new RequestParams();
		// The logged-in school list is keyed by the stored userId.
		params.addBodyParameter("userId",userid);
		// 请求URL设置
		String url = Constant.API_URL + "/rest/mobileuser/schlist";

		// 开始请求
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// 调用接口成功后返回的值为：String resp
						String resp = responseInfo.result;
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));

						// 接口返回码 为 0000 则成功
						if (code.equals("0000")) {

							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0000 msg:String,
							 * result:List<Map> { name: String,学校名
							 * id:String,学校站点id }
							 */
							String userInfo = String.valueOf(userMap.get("result"));
							// Here "result" is a list of schools; only the first entry,
							// lists.get(0), is shown and used for the menu request.
							List<Map<String, Object>> lists = JSONUtil.getlistForJson(userInfo);
							if (lists != null && lists.size() > 0) {
								Map<String, Object> titleMap = lists.get(0);
								if (titleMap != null && titleMap.size() > 0) {
									// 设置titleBar 显示学校名称
									schoolName = String.valueOf(titleMap.get("name"));
									schId = String.valueOf(titleMap.get("id"));
									titleBar.setTitle(schoolName);
									// 调用接口获取学校行政分类栏目
									initData(schId);
								}
							} else {
								// An empty or unparsable list ends the chain, so the dialog is
								// closed here.
								stopProgressDialog();
							}
						} else {
							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0001 msg:String,信息 }
							 */
							ToastUtils.showMessage(msg);
							stopProgressDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("Login:" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * 加载数据初始化
	 * 
	 * @param schid
	 *            学校ID
	 */
	private void initData(String schid) {
		// 请求参数设置
		RequestParams params = new RequestParams();
		// The school id goes out under the lowercase key "schid".
		params.addBodyParameter("schid",schid);
		// 请求URL设置
		String url = Constant.API_URL + "/rest/mobilecms/schweblist";

		// 开始请求
		http.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					// The empty onStart and onLoading callbacks add nothing to the request.
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 调用接口成功后返回的值为：String resp
						String resp = responseInfo.result;
						Map<String, Object> userMap = JSONUtil
								.getMapForJson(resp);
						String code = String.valueOf(userMap.get("code"));
						String msg = String.valueOf(userMap.get("msg"));

						// On success the lists are rebuilt, a new adapter is bound to them and the
						// dialog is closed, in that order; the adapter must come after
						// getCampusData because it reads groupList and childList directly.
						if (code.equals("0000")) {
							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0000 msg:String,
							 * result:List<Map> { classifyId: String,//站点栏目分类 id code:
							 * String,//校院菜单项 name: String,//校院菜单项名称 cmsChildren:
							 * List<Map> { classifyId: String,//站点栏目分类 id code:
							 * String,//站点栏目分类 编码 name: String,//站点栏目分类名称 formid: String
							 * List<Map> { classifyId: String,//站点栏目分类 id code:
							 * String,//站点栏目分类 编码 } } } }
							 */
							String userInfo = String.valueOf(userMap.get("result"));
							// 设置校院导航数据
							getCampusData(userInfo);
							// 设置数据适配器
							adapter = new CampusExpandableListAdapter(getApplicationContext());
							// Setting a new adapter replaces any earlier one.
							expandableListView.setAdapter(adapter);
							// 关闭进度框
							stopProgressDialog();
						} else {
							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0001 msg:String,信息 }
							 */
							ToastUtils.showMessage(msg);
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("Login:" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * 解析接口返回数据，得到校院导航列表数据 result
	 * 
	 * @param result
	 *            接口返回数据
	 */
	private void getCampusData(String result) {
		// Each parse allocates fresh lists, so an adapter bound before this call would keep
		// pointing at the old ones.
		groupList = new ArrayList<CampusGroup>();
		childList = new ArrayList<ArrayList<CampusChild>>();

		if (groupList != null && groupList.size() > 0) {
			groupList.clear();
		}

		if (childList != null && childList.size() > 0) {
			childList.clear();
		}

		// The result text is parsed into a list of group maps; a null result shows a toast and
		// leaves both lists empty, so the adapter reports zero groups.
		List<Map<String, Object>> groups = JSONUtil
				.getlistForJson(result);
		if (groups == null || groups.size() < 0) {
			ToastUtils.showMessage("\u6682\u65e0\u6570\u636e");
		} else {
			// Each group map yields one CampusGroup and one child list at the same index; for
			// example, 3 group maps give groupList and childList of size 3 each.
			for (int i = 0; i < groups.size(); i++) {
				CampusGroup campusGroup = new CampusGroup();
				Map<String, Object> grosMap = groups.get(i);
				String groupClassifyId = String.valueOf(grosMap
						.get("classifyId"));
				String groupCode = String.valueOf(grosMap.get("code"));
				String groupName = String.valueOf(grosMap.get("name"));
				// cmsChildren is turned back into text with String.valueOf and parsed again as a
				// list below.
				String childJson = String.valueOf(grosMap.get("cmsChildren"));

				groupClassifyId = groupClassifyId == null ? null
						: groupClassifyId;
				campusGroup.setGroupClassifyId(groupClassifyId);

				groupCode = groupCode == null ? null : groupCode;
				campusGroup.setGroupCode(groupCode);
				groupName = groupName == null ? null : groupName;
				campusGroup.setGroupName(groupName);

				ArrayList<CampusChild> childrenList = new ArrayList<CampusChild>();
				List<Map<String, Object>> childrens = JSONUtil
						.getlistForJson(childJson);
				// If the children cannot be parsed, the group still gets an empty child list and
				// an empty cmsChildren string, so it shows with no rows beneath it.
				if (childrens == null || childrens.size() < 0) {
					campusGroup.setCmsChildren("");
				} else {
					// Each child map keeps only classifyId, code and name; onChildClick later
					// branches on the code.
					for (int j = 0; j < childrens.size(); j++) {
						CampusChild campusChild = new CampusChild();
						Map<String, Object> childsMap = childrens.get(j);
						String childClassifyId = String.valueOf(childsMap
								.get("classifyId"));
						String childCode = String.valueOf(childsMap.get("code"));
						String childName = String.valueOf(childsMap.get("name"));

						childClassifyId = childClassifyId == null ? null
								: childClassifyId;
						campusChild.setChildClassifyId(childClassifyId);

						childCode = childCode == null ? null : childCode;
						campusChild.setChildCode(childCode);
						childName = childName == null ? null : childName;
						campusChild.setChildName(childName);

						childrenList.add(campusChild);

					}

					childJson = childJson == null ? null : childJson;
					campusGroup.setCmsChildren(childJson);
				}

				// Both adds sit together at the end of each pass so that indexes in the two lists
				// stay aligned.
				childList.add(childrenList);
				groupList.add(campusGroup);

			}

		}
	}

	/**
	 * Caches a group row's views in the row's tag so recycled rows skip findViewById.
	 */
	class GroupHolder {
		ImageView headImg; // 头像View
		TextView nameTv; // 名称 View
		ImageView arrowImg; // 箭头View
	}

	/**
	 * Same caching for a child row, which has only a name.
	 */
	class ChildHolder {
		TextView nameTv; // 名称View
	}

	/**
	 * 校院 适配器
	 */
	private class CampusExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Reads groupList and childList directly instead of holding copies, so any change to those
		 * fields shows up at the next redraw.
		 */
		private Context context;
		private LayoutInflater inflater;

		public CampusExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry for every group index, which getCampusData
			// keeps.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; hasStableIds reports true even though the ids change if the
			// lists are reordered.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			// Sets a minimum height on the parent list itself, repeated for every group row drawn.
			parent.setMinimumHeight(50);
			GroupHolder groupHolder = null;

			// A new row is inflated and its holder stored only when there is no recycled view;
			// otherwise the holder comes back from the tag.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.campus_expandablelist_group, null);
				groupHolder.nameTv = (TextView) convertView
						.findViewById(R.id.campus_group_node_name);
				groupHolder.arrowImg = (ImageView) convertView
						.findViewById(R.id.campus_group_arrow_icon);
				groupHolder.headImg = (ImageView) convertView
						.findViewById(R.id.campus_group_head_icon);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// 获取指定父条目的对象
			CampusGroup campusGroup = (CampusGroup) getGroup(groupPosition);
			String groupName = campusGroup.getGroupName();
			// The group code chooses the head icon; for every code except TouchUs, isExpanded
			// switches the arrow between down and right. A code outside the six tested sets
			// nothing, so a recycled row keeps whatever it showed before.
			String groupCode = campusGroup.getGroupCode();

			// 设置条目内容
			// SchoolNews SchoolIntroduce SchoolStudy SchoolClasses
			// SchoolStudents TouchUs
			if (groupCode.equals("SchoolNews")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg.setImageResource(R.mipmap.ic_campus_new);
				if (isExpanded) {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_down);
				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}

			} else if (groupCode.equals("SchoolIntroduce")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg
						.setImageResource(R.mipmap.ic_campus_schoolsurvey);
				if (isExpanded) {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_down);
				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}
			} else if (groupCode.equals("SchoolStudy")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg
						.setImageResource(R.mipmap.ic_campus_teachresearch);
				if (isExpanded) {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_down);
				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}
			} else if (groupCode.equals("SchoolClasses")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg
						.setImageResource(R.mipmap.ic_campus_class_garden);
				if (isExpanded) {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_down);
				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}
			} else if (groupCode.equals("SchoolStudents")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg
						.setImageResource(R.mipmap.ic_campus_studentgarden);
				if (isExpanded) {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_down);
				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}
			} else if (groupCode.equals("TouchUs")) {
				groupHolder.nameTv.setText(groupName);
				groupHolder.headImg
						.setImageResource(R.mipmap.ic_campus_contact_our);
				if (isExpanded) {

				} else {
					groupHolder.arrowImg.setImageResource(R.mipmap.ic_arrow_right);
				}
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			// Same parent height call as for groups, with a smaller minimum.
			parent.setMinimumHeight(40);
			ChildHolder childHolder = null;

			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(
						R.layout.campus_expandablelist_group_item, null);
				childHolder.nameTv = (TextView) convertView
						.findViewById(R.id.campus_expandablelist_group_item_name);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			// setTextSize with one float argument uses scaled-pixel units.
			childHolder.nameTv.setTextSize(18);
			childHolder.nameTv.setText(((CampusChild) getChild(groupPosition,
					childPosition)).getChildName());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Looks up the clicked group by the same position the adapter uses.
		CampusGroup campusGroup = groupList.get(groupPosition);
		String groupCode = campusGroup.getGroupCode();
		if (groupCode.equals("TouchUs")) {

		}

		// Returning false leaves expand and collapse to the list's default handling.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {

		// The child is fetched by group and child position from the same list the adapter draws.
		String childCode = childList.get(groupPosition).get(childPosition)
				.getChildCode();
		String childName = childList.get(groupPosition).get(childPosition)
				.getChildName();
		String classifyId = childList.get(groupPosition).get(childPosition)
				.getChildClassifyId();

		Intent intent = new Intent();
		// A fresh local Bundle, separate from the field that the title bar button reuses.
		Bundle bundle = new Bundle();
		// A null or empty code does nothing.
		if (childCode == null || childCode.equals("")) {

		} else {
			// 跳转至校院新闻列表页面，并传递siteId、classifyId
			/** 校院新闻 **/
			if (childCode.equals("RencentNews") || childCode.equals("NewsOfSchool")
					|| childCode.equals("NewsOfEdu")
					|| childCode.equals("ResearchNews")
					|| childCode.equals("ThingsInSchool")) {
				// For the five news codes, the screen opens CampusList1Activity, passing the child
				// code as reqCode, its name as the title, its classifyId, and schId as the site
				// id.
				bundle.putString("reqCode", childCode);
				bundle.putString("title", childName);
				bundle.putString("classifyId", classifyId);
				bundle.putString("siteId", schId);
				intent.putExtras(bundle);
				intent.setClass(CampusActivity.this, CampusList1Activity.class);
				startActivity(intent);
			} else if (childCode.equals("IntroduceOfLeader")){

			} else if (childCode.equals("TeacherShow")){

			}else if (childCode.equals("OrgShow")){

			}else if (childCode.equals("ClassShow")){

			}else if (childCode.equals("StudentFood")){

			}else if (childCode.equals("MoralityEducation")){

			}else if (childCode.equals("SchoolStudents")){

			}else if (childCode.equals("InterCommucation")){

			}else if (childCode.equals("WindowOfParty")){

			}else if (childCode.equals("IntroduceOfSchool")){

			}else if (childCode.equals("EnrollStudent")){

			}


		}

		// Returning false leaves the click unconsumed for the list's own handling.
		return false;
	}
}
