/*
 * Shows one teacher's personal page: a header with photo, nickname and follower count, and a paged
 * list of that teacher's forum posts inside a pull-to-refresh scroll view. The launch JSON
 * supplies the page owner id, viewer id and paging state. initData posts those to the server and
 * merges each page into mData, which the adapter renders. Pull down restarts from page one and
 * pull up asks for the next page. The adapter calls back into doLike, doSelectPicarray and
 * complain for per-post actions, each of which posts its own request and updates the list or opens
 * another screen.
 */
package com.meldavo.guoguo.ui.teachernews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.TeacherHomePageListAdapter;
import com.meldavo.guoguo.model.ResultArticlesPicture;
import com.meldavo.guoguo.model.ResultArticlesResult;
import com.meldavo.guoguo.model.ResultArticlesUser;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.classgarden.PublishClassNoticeActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 老师个人主页
public class TeacherHomePageActivity extends GuoBaseActivity implements
		TeacherHomePageListAdapter.Invoke, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * id is the page owner, sent as uId; loginId is the viewer. Both come from the launch JSON and
	 * stay 0 if it cannot be parsed.
	 */
	private int id, loginId;
	/**
	 * json keeps the raw launch string so onSaveInstanceState can hand the same text back to
	 * initPass.
	 */
	private String url, json;
	private RoundImageView iv_photo;
	private TextView tv_likenum, tv_nick;
	private MyListView listView;

	private static final int REQUESTCODE_OPENARTICLE = 2;
	private static final int REQUESTCODE_TAKEPHOTO = 0; // 拍照标识
	/**
	 * When true, the next response's outUser is read to fill the header; only the first page and
	 * pull-down refresh set it.
	 */
	private boolean isHeader = true;
	/**
	 * totalcount is the server's post count, compared against mData.size() to decide whether
	 * pull-up stays enabled.
	 */
	private int pageNum = 1, pageSize = 10, totalcount = 0;

	private Context mContext;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Holds every post loaded so far across pages; the adapter reads this same list, so changes
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<ResultArticlesResult> mData = new ArrayList<ResultArticlesResult>();
	private TeacherHomePageListAdapter adapter;
	private Uri photoUri;
	private String title;
	private LinearLayout layout_body;
	private ImageView backBtn;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the launch JSON, so a recreated activity restarts from the launch-time page
		// number and header flag, not from the current scroll position.
		outState.putString("json", json);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPass must run first because initView compares id with the user to decide ownership,
		// and initData sends the parsed values.
		initPass(savedInstanceState);
		initView();
		startProgressDialog("请稍后...");
		initData();
	}

	/**
	 * Reads id, loginId, pageNum, pageSize and isHeader, in that order, from saved state if
	 * present, otherwise from the intent's "json" extra. Any failure is swallowed, so a missing
	 * key keeps the defaults for it and for every key read after it.
	 */
	private void initPass(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				json = savedInstanceState.getString("json");
				JSONObject jsonObject = new JSONObject(json);
				id = jsonObject.getInt("id");
				loginId = jsonObject.getInt("loginId");
				pageNum = jsonObject.getInt("pageNum");
				pageSize = jsonObject.getInt("pageSize");
				isHeader = jsonObject.getBoolean("isHeader");
			} catch (Exception e) {
			}
		} else {
			// 获取Intent
			Intent getPass = getIntent();
			if (getPass != null) {
				Bundle bundle = getPass.getExtras();
				if (bundle != null) {
					try {
						json = bundle.getString("json");
						JSONObject jsonObject = new JSONObject(json);
						id = jsonObject.getInt("id");
						loginId = jsonObject.getInt("loginId");
						pageNum = jsonObject.getInt("pageNum");
						pageSize = jsonObject.getInt("pageSize");
						isHeader = jsonObject.getBoolean("isHeader");
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	protected void initView() {
		mContext = this;
		url = "rest/mobileforum/selectForumArticles";

		setContentView(R.layout.activity_teacher_home_page);
		backBtn = (ImageView) findViewById(R.id.include_title_head_back);
		backBtn.setFocusable(true);
		backBtn.setFocusableInTouchMode(true);
		backBtn.requestFocus();
		backBtn.requestFocusFromTouch();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeacherHomePageActivity.this.finish();
			}
		});
		layout_body = (LinearLayout) findViewById(R.id.homepage_body);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullToRefreshScrollView.setOnRefreshListener(this);
		iv_photo = (RoundImageView) findViewById(R.id.homepage_iv_photo);
		tv_likenum = (TextView) findViewById(R.id.homepage_tv_likenum);
		tv_nick = (TextView) findViewById(R.id.homepage_tv_nick);
		listView = (MyListView) findViewById(R.id.homepage_listview);
		listView.setDivider(null);
		// Only the owner of the page gets the extra header row with the add button; the adapter's
		// boolean flag carries the same ownership choice into each row.
		if (user != null
				&& user.getUserId().equals(String.valueOf(id))) {
			// 如果是本人，可以发布
			View view_head = LayoutInflater.from(this).inflate(
					R.layout.view_class_newstyle_o, null);
			((TextView) view_head.findViewById(R.id.tv_day)).setText("今天");
			// The reused post layout has its content hidden so only the day label and the camera
			// image show.
			view_head.findViewById(R.id.layout_content).setVisibility(
					View.INVISIBLE);
			ImageView img_add = (ImageView) view_head
					.findViewById(R.id.layout_pics);
			img_add.setVisibility(View.VISIBLE);
			img_add.setImageResource(R.mipmap.btn_open_camera);
			img_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							PublishClassNoticeActivity.class);
					// The publish screen gets "personal" and the owner id; its result comes back
					// through onActivityResult under REQUESTCODE_OPENARTICLE.
					intent.putExtra("publishtype", "personal");
					intent.putExtra("uId", id);
					startActivityForResult(intent, REQUESTCODE_OPENARTICLE);
				}
			});
			listView.addHeaderView(view_head);

			adapter = new TeacherHomePageListAdapter(this, mData, true,
					R.layout.view_class_newstyle_o, progressDialog);
		} else {// 如果不是本人，不可以发布
			adapter = new TeacherHomePageListAdapter(this, mData, false,
					R.layout.view_class_newstyle_o, progressDialog);
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// Sends the current paging fields; callers set pageNum and isHeader before calling, and
		// the response handler relies on them to decide header updates and merging.
		AbRequestParams params = new AbRequestParams();
		params.put("loginId", loginId);
		params.put("uId", id);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("isHeader", String.valueOf(isHeader));
		mAbHttpUtil.post(getString(R.string.baseUrl) + url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("code");
							String msg = json.getString("msg");
							if ("0000".equals(code)) {
							} else {
								// A rejected request rolls pageNum back so the next pull-up asks
								// for the same page again; page one is never decremented below 1.
								if (pageNum > 1) {
									pageNum--;
								}
								ToastUtils.showMessage(msg);
								return;
							}
							totalcount = json.getInt("totalcount");
							String result = json.getString("result");

							if (isHeader) {
								String outUser = json.getString("outUser");
								ResultArticlesUser resultArticlesUser = AbJsonUtil
										.fromJson(outUser,
												ResultArticlesUser.class);
								// The photo URL is stored as the view's tag, so a refresh that
								// returns the same photo skips reloading the image.
								if (iv_photo.getTag() == null
										|| !iv_photo.getTag().equals(
												Constant.IMAGE_URL
														+ resultArticlesUser
																.getaPhoto())) {
									ImageLoader
											.getInstance()
											.displayImage(
													Constant.IMAGE_URL
															+ resultArticlesUser
																	.getaPhoto(),
													iv_photo,
													ImageLoaderUtils
															.getTeacherNewListOptions(),
													ImageLoaderUtils
															.getImageSize(
																	TeacherHomePageActivity.this,
																	iv_photo));

									iv_photo.setTag(Constant.IMAGE_URL
											+ resultArticlesUser.getaPhoto());
								}
								tv_likenum.setText("关注数"
										+ resultArticlesUser.getfCnt());
								tv_nick.setText(resultArticlesUser.getaName());
							}
							ArrayList<ResultArticlesResult> list = AbJsonUtil
									.fromJson(
											result,
											new TypeToken<ArrayList<ResultArticlesResult>>() {
											});
							// Posts are grouped by day: a post whose deployTime matches the
							// previous shown time gets its time blanked, so only the first post of
							// each day shows a date. For example, times A, A, B on page one become
							// A, "", B.
							if (list != null && list.size() > 0) {
								int i = 0;
								ResultArticlesResult last = null;
								// On a later page the comparison starts from the last post in
								// mData that still has a time, scanning down to index 1; if none
								// is found it falls back to the first post. All new posts are then
								// checked, so page two with B, C after the page above becomes "",
								// C.
								if (mData.size() > 0) { // 判断同一天的数据
									for (int j = mData.size() - 1; j > 0; j--) {
										if (!mData.get(j)
												.getDeployTime().equals("")) {
											last = mData.get(j);
											break;
										}
									}
									if (last == null) { // 说明全是同一天
										last = mData.get(0);
										i = 0;
									}
									i = 0;
								} else {
									// On an empty list the first new post keeps its time and is
									// the starting reference, so checking begins at index 1.
									last = list.get(0);
									i = 1;
								}
								for (; i < list.size(); ++i) {
									ResultArticlesResult data = list.get(i);
									if (last.getDeployTime().equals(
											data.getDeployTime())) {
										data.setDeployTime("");
									} else {
										last = list.get(i);
									}
								}
								mData.addAll(list);
							}
							adapter.notifyDataSetChanged();

							// Once every post the server counted is loaded, only pull-down stays
							// available; otherwise both directions are enabled.
							if (totalcount == mData.size()) { // 全部加载完成
								pullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after success and failure alike, so the progress dialog and the
						// refresh spinner are always cleared.
						stopProgressDialog();
						pullToRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A network failure undoes the page increment made by onPullUpToRefresh,
						// matching the rejected-code branch above.
						if (pageNum > 1) {
							pageNum--;
						}
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clears and redraws the list before the request, so old posts disappear at once and the
		// merge starts from an empty list.
		isHeader = true;
		pageNum = 1;
		mData.clear();
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Keeps the header as is and appends the next page; pageNum is rolled back by initData's
		// handlers if the request fails.
		isHeader = false;
		pageNum++;
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Both the publish screen and the picture-set screen use this request code; a reload
			// happens only when the returned extras say isChanged is true.
			if (requestCode == REQUESTCODE_OPENARTICLE) {
				boolean isChanged = data.getExtras().getBoolean("isChanged");
				if (isChanged) {
					isHeader = true;
					pageNum = 1;
					mData.clear();
					startProgressDialog("请稍后...");
					initData();
				}
			}
		}
	}

	/**
	 * Toggles the viewer's like on a post. The flag is "0" when eId is empty, meaning not yet
	 * liked, and "1" otherwise. The user is read from preferences here, not from the inherited
	 * field.
	 */
	@Override
	public void doLike(final ResultArticlesResult itemData) {// 爱心
		AbRequestParams params = new AbRequestParams();
		final User user = (User) PreferencesUtils.getObject(mContext, "user");
		params.put("userId", user.getUserId());
		params.put("uId", itemData.getuId());
		params.put("aId", itemData.getaId());
		params.put("flag", TextUtils.isEmpty(itemData.geteId()) ? "0" : "1");
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.post(mContext.getString(R.string.baseUrl)
				+ "/rest/mobileforum/addenjoy", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("code");
							String msg = json.getString("msg");
							if ("0000".equals(code)) {
							} else {
								ToastUtils.showMessage(msg);
								return;
							}
							// Mirrors the server change locally instead of reloading: liking sets
							// eId to the viewer's id and adds one to enjoyNum, unliking clears eId
							// and subtracts one. For example, 4 likes becomes 5, then 4 again on a
							// second tap.
							if (TextUtils.isEmpty(itemData.geteId())) {

								itemData.seteId(user.getUserId());
								itemData.setEnjoyNum(itemData.getEnjoyNum()+1);
							} else {
								itemData.seteId(null);
								itemData.setEnjoyNum(itemData.getEnjoyNum()-1);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						startProgressDialog("请稍后...");
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	/**
	 * Fetches the full picture list for a post by its aId and, only if it is non-empty, opens
	 * PicarrListActivity with the list, the post id and the author id.
	 */
	@Override
	public void doSelectPicarray(final ResultArticlesResult itemData) {
		// 图集
		AbRequestParams params = new AbRequestParams();
		params.put("aId", itemData.getaId());

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.post(mContext.getString(R.string.baseUrl)
				+ "/rest/mobileforum/selectForumPicarrListByAId", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("code");
							String msg = json.getString("msg");
							if ("0000".equals(code)) {
								String result = json.getString("result");
								ArrayList<ResultArticlesPicture> list = AbJsonUtil
										.fromJson(
												result,
												new TypeToken<ArrayList<ResultArticlesPicture>>() {
												});
								if (list != null && list.size() > 0) {
									Intent intent = new Intent(mContext,
											PicarrListActivity.class);
									intent.putExtra("uId",
											itemData.getuId());
									intent.putExtra("aId",
											itemData.getaId());
									intent.putExtra("data", list);
									// Started for a result under the same code as publishing, so
									// an isChanged result from the picture screen also reloads
									// page one.
									startActivityForResult(intent,
											REQUESTCODE_OPENARTICLE);
								} else {
									ToastUtils.showMessage("图集获取失败");
								}
							} else {
								ToastUtils.showMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						startProgressDialog("请稍后...");
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	/**
	 * Reports a post with type 1; on a "0000" code it shows the server message, turning "success"
	 * into a local confirmation, and then closes this page. Any other code shows nothing.
	 */
	@Override
	public void complain(final ResultArticlesResult itemData) { // 举报
		String url = getString(R.string.baseUrl)
				+ getString(R.string.url_mobileforum_complaint);
		final String reason = "";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", user.getUserId());
		params.put("uId", itemData.getuId());
		params.put("aId", itemData.getaId());
		params.put("type", 1);
		params.put("reason", reason);

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {
				// The callbacks check isFinishing so no dialog or toast is touched after the page
				// has begun closing, including right after the finish call on success.
				if (isFinishing()) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("code");
					if ("0000".equals(code)) {
						String msg = json.getString("msg");
						if ("success".equals(msg)) {
							msg = "举报成功";
						}
						ToastUtils.showMessage(msg);
						TeacherHomePageActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onStart() {
				startProgressDialog("请稍后...");
			}

			public void onFinish() {
				if (!isFinishing()) {
					stopProgressDialog();
				}
			}

			public void onFailure(int statusCode, String content,
					Throwable error) {
				if (!isFinishing()) {
					ToastUtils.showMessage(error.getMessage());
				}
			}
		});
	}
}
