/*
 * Shows a school site's phone number, website and address, fetched by one POST request. onCreate
 * sets the layout and runs ViewUtils.inject, which fills the annotated view fields and binds the
 * back handler. It then reads the "siteId" and "title" extras, shows the title and posts the site
 * id to the touchUs endpoint. The response fills three text views, and the loading dialog is
 * closed after both success and failure.
 */
package com.meldavo.guoguo.ui.campus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 联系我们 Activity
 */
public class CampusContactOurActivity extends BaseActivity {

	/**
	 * Annotated fields are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.campus_contact_my_call_tv)
	private TextView phoneTv; // 联系方式
	@ViewInject(R.id.campus_contact_my_tv)
	private TextView webSiteTv; // 网站
	@ViewInject(R.id.campus_contact_my_content_tv)
	private TextView addressTv; // 地址
	@ViewInject(R.id.include_common_title_layout)
	private LinearLayout backLayout; // titleBar 左侧View
	@ViewInject(R.id.include_common_title_tv)
	private TextView titleTv; // titleBar TextView
	private String siteId; // 校院站点id
	private String title; // title
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must follow setContentView, since it looks the annotated ids up in this
		// layout.
		setContentView(R.layout.activity_campus_contact_our);
		// 设置控件注解
		ViewUtils.inject(this);
		// 初始化数据
		init();

	}

	/**
	 * 初始化数据
	 */
	private void init() {

		// 获取intent内容
		siteId = getIntent().getStringExtra("siteId");
		// Both extras come from the starting Intent; a missing extra gives null, which is shown as
		// the title and sent as schid.
		title = getIntent().getStringExtra("title");
		// 设置titleBar 显示内容
		titleTv.setText(title);
		// 开启进度框
		startProgressDialog(getResources().getString(R.string.hint_loading));
		// 请求参数设置
		RequestParams params = new RequestParams();
		// The site id is sent under the form key "schid".
		params.addBodyParameter("schid",siteId);
		// 请求URL设置
		String url = Constant.API_URL + "/rest/mobilecms/touchUs";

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
						// A non-"0000" code shows the server's msg in a toast and leaves the three
						// fields as they were.
						String msg = String.valueOf(userMap.get("msg"));

						// 接口返回码 为 0000 则成功
						if (code.equals("0000")) {

							/**
							 * 接口返回的JSON格式如下 { code: String,//返回码 0000 msg:String,
							 * result: { phone: String,//联系电话 website:
							 * String,//网址 address: String,//地址 } }
							 */

							String userInfo = String.valueOf(userMap.get("result"));
							Map<String, Object> ourMap = JSONUtil.getMapForJson(userInfo);
							// 获取返回数据
							String phone = String.valueOf(ourMap.get("phone"));
							String website = String.valueOf(ourMap.get("website"));
							String address = String.valueOf(ourMap.get("address"));
							// 设置返回数据
							phoneTv.setText(phone == null ? "" : phone);
							// Each value falls back to an empty string when it is null.
							webSiteTv.setText(website == null ? ""
									: website);
							addressTv.setText(address == null ? ""
									: address);

						} else {
							// 接口返回码不是 0000 则提示错误信息
							ToastUtils.showMessage(msg);
						}
						// 关闭进度框
						stopProgressDialog();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// An exception code of 0 is reported as the network being unavailable; any
						// other code as no data.
						if (error.getExceptionCode() == 0) {
							ToastUtils.showMessage(R.string.network_unavailable);
						} else {
							ToastUtils.showMessage(R.string.network_nodata);
						}
						// 关闭进度框
						stopProgressDialog();
					}
				});
	}

	/**
	 * titleBar 返回事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.include_common_title_layout)
	private void onBackClick(View v) {
		// Bound to the title bar's left layout through the @OnClick annotation, which
		// ViewUtils.inject wires up.
		finish();
	}

}
