/*
 * Shows a swipeable full-screen gallery of pictures that are passed in through intent extras or
 * restored from saved state. A header shows a position counter and the current picture's HTML
 * summary as a caption. One header button deletes the picture set when the viewing user's id
 * matches uId, and otherwise files a complaint. Either action is confirmed first in a
 * GuoAlertDialog and then sent as an HTTP POST. A Result event with code 101 on the EventBus hides
 * or shows the header and caption. initPass must run before initView and initData, because both
 * read uId and picArrays.
 */
package com.meldavo.guoguo.ui.teachernews;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.photoview.EasePhotoView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.model.ResultArticlesPicture;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类风采图片列表
 *
 */
public class PicarrListActivity extends GuoBaseFragmentActivity implements View.OnClickListener {
	RelativeLayout rl_head;
	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;

	private ImageView iv_cancel;
	private TextView tv_publish, tv_title, tv_summary;

	/**
	 * Shared by the pager adapter, the page listener and the saved state; it stays null when
	 * nothing was passed, and the adapter then reports zero pages.
	 */
	private ArrayList<ResultArticlesPicture> picArrays;
	/**
	 * Owner id, compared as text with the logged-in user's id to choose between delete and
	 * complain.
	 */
	private int uId;
	/**
	 * Sent as the picture set's key in both the delete and the complaint requests.
	 */
	private String aId;
	private View textview;
	private AbImageLoader imageLoader;
	GuoAlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_style_details);
		// Paired with the unregister in onDestroy so the bus drops this activity when it is
		// destroyed.
		EventBus.getDefault().register(this);
		initPass(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * The bus calls this on the main thread for each posted Result, but only code 101 is handled.
	 * The caption follows the header's current state, so the two always switch together.
	 */
	public void onEventMainThread(Result event) {
		// 101: toggle the header and caption visibility
		if (event.getCode() == 101) {
			if (rl_head.getVisibility() == View.VISIBLE) {
				rl_head.setVisibility(View.GONE);
				textview.setVisibility(View.GONE);
			} else {
				rl_head.setVisibility(View.VISIBLE);
				textview.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putSerializable needs every element of the list to be serializable for the state to be
		// saved.
		outState.putSerializable("data", picArrays);
		outState.putInt("uId", uId);
		outState.putString("aId", aId);
	}

	@SuppressWarnings("unchecked")
	private void initPass(Bundle savedInstanceState) {
		// Saved state takes precedence over the intent. Any exception is swallowed, leaving the
		// defaults: uId 0, aId null and picArrays null.
		if (savedInstanceState != null) {
			try {
				uId = savedInstanceState.getInt("uId");
				aId = savedInstanceState.getString("aId");
				picArrays = (ArrayList<ResultArticlesPicture>) savedInstanceState.getSerializable("data");
			} catch (Exception e) {
			}
		} else {
			Intent getPass = getIntent();
			if (getPass != null) {
				Bundle bundle = getPass.getExtras();
				if (bundle != null) {
					try {
						uId = bundle.getInt("uId");
						aId = bundle.getString("aId");
						picArrays = (ArrayList<ResultArticlesPicture>) bundle.getSerializable("data");
					} catch (Exception e) {
					}

				}
			}
		}
	}

	@Override
	protected void initView() {
		textview = findViewById(R.id.textview);
		rl_head = (RelativeLayout) findViewById(R.id.layout_head);
		rl_head.setBackgroundColor(Color.rgb(20, 20, 23));
		iv_cancel = (ImageView) findViewById(R.id.include_title_head_back);
		tv_publish = (TextView) findViewById(R.id.include_title_head_add);
		tv_title = (TextView) findViewById(R.id.include_title_head_title);
		tv_summary = (TextView) findViewById(R.id.tv_content);
		iv_cancel.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		// For example, uId 42 matches a user id of "42" and gets the delete icon. onClick repeats
		// the same check to decide the action.
		if (String.valueOf(uId).equals(user.getUserId())) {
			tv_publish.setBackgroundResource(R.mipmap.btn_delete_white);
		} else {
			tv_publish.setBackgroundResource(R.mipmap.btn_complain_white);
		}
		mViewPager = (ViewPager) findViewById(R.id.picture_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (picArrays != null) {
					// Positions start at zero, so the first of five pages reads "1/5".
					tv_title.setText(position + 1 + "/" + picArrays.size());
					tv_summary.setText(Html.fromHtml(picArrays.get(position).getSummary()));
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initData() {
		// The first page's counter and caption are filled here, because the listener only updates
		// them when the page changes.
		if (picArrays != null && picArrays.size() > 0) {
			tv_title.setText("1/" + picArrays.size());
			tv_summary.setText(Html.fromHtml(picArrays.get(0).getSummary()));
		}
		adapter = new SamplePagerAdapter(PicarrListActivity.this);
		mViewPager.setAdapter(adapter);
		imageLoader = AbImageLoader.getInstance(this);
		imageLoader.setErrorImage(R.drawable.default_page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			finish();
			break;
		case R.id.include_title_head_add:
			// The owner gets a delete confirmation. Everyone else gets a complaint confirmation,
			// whose confirm button closes the dialog before sending.
			if (String.valueOf(uId).equals(user.getUserId())) {
				alertDialog = new GuoAlertDialog(this);
				alertDialog.setTitle(getString(R.string.title_tellu));
				alertDialog.setMessage(getString(R.string.msg_delete_picarray));
				alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteNotice();
					}
				});
				alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			} else {
				alertDialog = new GuoAlertDialog(this);
				alertDialog.setTitle(getString(R.string.title_tellu));
				alertDialog.setMessage(getString(R.string.msg_complain_txt));
				alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						complain();
					}
				});
				alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id, uId, aId, type 1 and a fixed default reason. A toast appears only when
	 * the reply code is "0000", with a msg of "success" replaced by a localized success text.
	 * Other codes produce no message.
	 */
	private void complain() {
		String url = getString(R.string.baseUrl) + getString(R.string.url_mobileforum_complaint);
		String reason = "默认";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", user.getUserId());
		params.put("uId", uId);
		params.put("aId", aId);
		params.put("type", 1);
		params.put("reason", reason);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!isFinishing()) {
					try {
						org.json.JSONObject json;
						json = new org.json.JSONObject(content);
						String code = json.getString("code");
						if ("0000".equals(code)) {
							String msg = json.getString("msg");
							if ("success".equals(msg)) {
								msg = "投诉成功";
							}
							ToastUtils.showMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
				startProgressDialog("请稍后...");
				// The button stays disabled until onFinish, which blocks repeat complaints while a
				// request is in flight.
				tv_publish.setEnabled(false);
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (!isFinishing()) {
					// Shows the error text from the HTTP layer.
					ToastUtils.showMessage(error.getMessage());
				}
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				if (!isFinishing()) {
					stopProgressDialog();
					tv_publish.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// A dialog that was showing when the activity paused is dismissed and shown again on
		// resume.
		if (alertDialog != null && alertDialog.isShow()) {
			alertDialog.dismiss();
			alertDialog.show();
		}
		super.onResume();
	}

	/**
	 * Sends only aId. The server's msg is toasted for any reply that parses. On "0000" the caller
	 * receives RESULT_OK with isChanged true before this screen finishes. A reply that is not JSON
	 * shows a failure toast instead.
	 */
	private void deleteNotice() {
		startProgressDialog("请稍后...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("aId", aId);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				getString(R.string.baseUrl) + getResources().getString(R.string.url_del_deleteForumPicarrByAId),
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!isFinishing()) {
							try {
								// Stopped before parsing, so the progress dialog closes even if
								// the JSON is malformed.
								stopProgressDialog();
								JSONObject json = new JSONObject(responseInfo.result);
								String code = json.getString("code");
								String msg = json.getString("msg");
								ToastUtils.showMessage(msg);
								if ("0000".equals(code)) {
									Intent intent = new Intent();
									intent.putExtra("isChanged", true);
									setResult(RESULT_OK, intent);
									finish();
								}
							} catch (JSONException e) {
								ToastUtils.showMessage("操作失败");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isFinishing()) {
							ToastUtils.showMessage("删除失败");
							stopProgressDialog();
						}
					}
				});
	}

	/**
	 * Builds one photo page per entry in picArrays, so the page count follows the list.
	 */
	private class SamplePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public SamplePagerAdapter(PicarrListActivity classStyleDetailsActivity) {
			inflater = LayoutInflater.from(classStyleDetailsActivity);
		}

		@Override
		public int getCount() {
			return picArrays != null ? picArrays.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_class_style_details, null);
			EasePhotoView photoView = (EasePhotoView) imageLayout.findViewById(R.id.item_photoview);
			// The stored image path is relative; Constant.IMAGE_URL is put in front of it to form
			// the full address.
			ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + picArrays.get(position).getImgUrl(), photoView,
					ImageLoaderUtils.getImageListOptions());
			// The inflated layout is both added to the container and returned as the page key, so
			// isViewFromObject can match pages by identity.
			container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				try {
					// Removal errors are printed and not rethrown.
					container.removeView((View) object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base class tears down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
