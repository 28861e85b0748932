package com.meldavo.guoguo.ui.teachernews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师空间的文章详情：网页显示文章，自己的文章可以删除，别人的文章可以举报；
 * 删除后返回 isChanged，空间列表刷新
 */
public class AllTeacherActivity extends GuoBaseActivity implements View.OnClickListener {
	private String url, title, aId;
	private int uId;
	private boolean myarticle;//是不是我的文章
	private TextView tv_publish;
	private WebView webView;
	GuoAlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_teacher);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		Intent getPass = getIntent();
		url = getPass.getStringExtra("url");
		title = getPass.getStringExtra("title");
		myarticle = getPass.getBooleanExtra("myarticle", false);
		aId = getPass.getStringExtra("aId");
		uId = getPass.getIntExtra("uId", 0);

		findViewById(R.id.include_title_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_head_title)).setText(title);
		tv_publish = (TextView) findViewById(R.id.include_title_head_add);
		tv_publish.setBackgroundResource(myarticle ? R.mipmap.btn_delete_white : R.mipmap.btn_complain_white);
		tv_publish.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			finish();
			break;
		case R.id.include_title_head_add:
			alertDialog = new GuoAlertDialog(this);
			alertDialog.setTitle(getString(R.string.title_tellu));
			alertDialog.setMessage(getString(myarticle ? R.string.msg_delete_picarray : R.string.msg_complain_txt));
			alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					if (myarticle) {
						deleteArticle();
					} else {
						complain();
					}
				}
			});
			alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 删除我的文章，成功后返回空间并刷新列表
	 */
	private void deleteArticle() {
		AbRequestParams params = new AbRequestParams();
		params.put("aId", aId);
		post(getString(R.string.baseUrl) + getString(R.string.url_del_deleteForumPicarrByAId), params, true);
	}

	/**
	 * 举报别人的文章
	 */
	private void complain() {
		AbRequestParams params = new AbRequestParams();
		params.put("userId", user.getUserId());
		params.put("uId", uId);
		params.put("aId", aId);
		params.put("type", 1);
		params.put("reason", "默认");
		post(getString(R.string.baseUrl) + getString(R.string.url_mobileforum_complaint), params, false);
	}

	private void post(String url, AbRequestParams params, final boolean isDelete) {
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					String msg = json.getString("msg");
					if ("0000".equals(json.getString("code"))) {
						if (isDelete) {
							Intent intent = new Intent();
							intent.putExtra("isChanged", true);
							setResult(RESULT_OK, intent);
							finish();
						} else if ("success".equals(msg)) {
							msg = "举报成功";
						}
					}
					ToastUtils.showMessage(msg);
				} catch (JSONException e) {
					ToastUtils.showMessage("操作失败");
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
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}
}
