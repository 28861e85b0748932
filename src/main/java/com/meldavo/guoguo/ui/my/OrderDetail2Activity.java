/*
 * Shows one order's details, fetched from the server by the order number, and offers the actions
 * its status allows. onCreate calls initView and then initData. initData builds the endpoint URLs,
 * reads the order passed in the intent, sets up the button row from eoStatus and starts
 * doGetOrder. For status "1" the buttons open payment or cancel the order; for other shown
 * statuses they confirm receipt or request a return. Cancel, receipt and return first show a
 * confirmation dialog kept in alertDialog, and each successful request sends a local
 * ACTION_UPDATE_ORDER broadcast.
 */
package com.meldavo.guoguo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.OrderModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:订单详情
 */
public class OrderDetail2Activity extends GuoBaseActivity implements
		View.OnClickListener {
	private AbImageLoader abImageLoader;
	Intent intent;
	private TextView titleView;
	private Button backBtn;

	private View btnLayout;
	private TextView statusView, orderTimeView, orderNumberView, orderPriceView,
			orderPersonNameView, orderPersonPhoneView, orderPersonAddressView;
	private Button okBtn, cancelBtn;
	private ImageView deviceImage;
	private TextView carriageView, totalView, priceView, categoryView,
			infoView, numView, pTotalView;

	private OrderModel orderModel;

	private String url;
	private String urlGetProduct;
	private String urlRefundGoods;
	private String urlCancel;
	// 回调字段
	private static final int ADDRESS_RESULT = 0x64;
	private static final int PAY_RESULT = 0x65;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The image loader is fetched before initView and initData because the order request
		// started in initData uses it in its success callback.
		abImageLoader = AbImageLoader.getInstance(this);
		initView();
		initData();
	}

	/**
	 * Holds whichever confirmation dialog was built last; each of the three dialog builders
	 * replaces it, and onResume checks it.
	 */
	GuoAlertDialog alertDialog;

	@Override
	protected void onResume() {
		// If the dialog was showing, it is dismissed and shown again; a null or hidden dialog is
		// left as is.
		if (alertDialog != null) {
			if (alertDialog.isShow()) {
				alertDialog.dismiss();
				alertDialog.show();
			}
		}
		super.onResume();
	}

	@Override
	protected void initView() {
		btnLayout = findViewById(R.id.btn_layout);
		deviceImage = (ImageView) findViewById(R.id.device_image);
		orderPersonAddressView = (TextView) findViewById(R.id.order_person_address);
		orderPersonPhoneView = (TextView) findViewById(R.id.order_person_mobile);
		orderPersonNameView = (TextView) findViewById(R.id.order_person_name);
		orderTimeView = (TextView) findViewById(R.id.order_time);
		statusView = (TextView) findViewById(R.id.order_status);
		orderNumberView = (TextView) findViewById(R.id.order_number);
		okBtn = (Button) findViewById(R.id.okBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);

		carriageView = (TextView) findViewById(R.id.device_carriage);
		totalView = (TextView) findViewById(R.id.total_price);
		pTotalView = (TextView) findViewById(R.id.pTotal_price);
		priceView = (TextView) findViewById(R.id.device_price);
		categoryView = (TextView) findViewById(R.id.device_category);
		infoView = (TextView) findViewById(R.id.device_info);
		numView = (TextView) findViewById(R.id.device_num);

		// 返回按钮
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.order_input));
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// Each endpoint is the baseUrl string resource joined to a path resource, for example
		// baseUrl plus url_order_cancel for doCancel.
		urlGetProduct = getString(R.string.baseUrl)
				+ getString(R.string.url_product_confirm);
		urlRefundGoods = getString(R.string.baseUrl)
				+ getString(R.string.url_refund_goods);
		url = getString(R.string.baseUrl)
				+ getString(R.string.url_order_search_detail);
		urlCancel = getString(R.string.baseUrl)
				+ getString(R.string.url_order_cancel);
		// The order arrives as a Serializable extra under "order", and its eoStatus decides the
		// buttons. "1" keeps the layout's labels, "3" relabels them for receipt and return, and
		// any other value hides the row.
		orderModel = (OrderModel) getIntent().getSerializableExtra("order");
		if ("1".equals(orderModel.getEoStatus())) {
			btnLayout.setVisibility(View.VISIBLE);
		} else if ("3".equals(orderModel.getEoStatus())) {
			btnLayout.setVisibility(View.VISIBLE);
			okBtn.setText("确认收货");
			cancelBtn.setText("申请退货");
		} else {
			btnLayout.setVisibility(View.GONE);
		}
		// doGetOrder runs last, so the views it fills from initView already exist when its
		// callback fires.
		doGetOrder();
	}

	private void doGetOrder() {
		AbRequestParams abRequestParams = new AbRequestParams();
		if (orderModel == null) {
			ToastUtils.showMessage("获取单号异常");
			return;
		} else {
			// The request sends the order number as eoNo and the logged-in user's id as
			// createUser.
			abRequestParams.put("eoNo", orderModel.getOrderNumber());
			abRequestParams.put("createUser", user.getUserId());
			mAbHttpUtil.post(url, abRequestParams,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								// getString throws JSONException when result or dataObj is absent.
								// The catch below only prints it, so the screen keeps the layout's
								// values.
								JSONObject jsonObject = new JSONObject(content);
								String result = jsonObject.getString("result");
								String dataObj = jsonObject
										.getString("dataObj");
								// Only a result of "success" fills the views; any other result
								// does nothing and shows no message.
								if ("success".equals(result)) {
									@SuppressWarnings("unchecked")
									Map<String, Object> resultMap = (Map<String, Object>) JSONUtil
											.getMapForJson(dataObj);
									orderNumberView.setText(resultMap.get(
											"eoNo").toString());
									statusView.setText(resultMap.get(
											"eoStatusName").toString());
									orderTimeView.setText(resultMap.get(
											"eoOrdertime").toString());
									orderPersonNameView.setText(resultMap.get(
											"craPerson").toString());
									orderPersonPhoneView.setText(resultMap
											.get("craPhone").toString());
									infoView.setText(resultMap.get("eiName")
											.toString());
									// Category joins two fields with a comma; for example, eiXol
									// "A" and eiType "B" show as "A,B".
									categoryView.setText(resultMap.get("eiXol")
											.toString()
											+ ","
											+ resultMap.get("eiType")
													.toString());
									priceView.setText(resultMap.get("eiPrice")
											.toString());
									// The picture loads only when eiPicurl is present and
									// non-empty, and its value is appended to Constant.IMAGE_URL2
									// to form the address.
									if (resultMap.get("eiPicurl") != null
											&& !"".equals(resultMap.get(
													"eiPicurl").toString())) {
										abImageLoader.display(deviceImage,
												Constant.IMAGE_URL2
														+ resultMap
																.get("eiPicurl")
																.toString());
									}
									// Quantity gets a × prefix, so eoTotalnum 2 shows as ×2.
									// Freight and the final amount get a ￥ prefix, and the
									// subtotal gets a 小计: label.
									numView.setText("×"
											+ resultMap.get("eoTotalnum")
													.toString());
									carriageView.setText("￥"
											+ resultMap.get("eoFreight")
													.toString());
									totalView.setText("小计:"
											+ resultMap.get("eoSubtotal")
													.toString());
									pTotalView.setText("￥"
											+ resultMap.get("eoAmount")
													.toString());
									orderPersonAddressView.setText(resultMap
											.get("address").toString());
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

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							// A network failure toasts the exception's message.
							ToastUtils.showMessage(error.getMessage());
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			// 判断 STATUS
			if ("1".equals(orderModel.getEoStatus())) {
				intent = new Intent();
				intent.putExtra("orderNumber", orderModel.getOrderNumber());
				intent.setClass(this,
						com.alipay.sdk.pay.guoguo.GuoGuoPayActivity.class);
				startActivity(intent);
			} else {
				doSomething(orderModel.getOrderNumber());
			}

			break;
		case R.id.include_title_head_back:
			super.onBackPressed();
			break;
		case R.id.cancelBtn:
			// Status "1" asks before cancelling the order; any other status goes to the return
			// confirmation in doRefundGoods.
			if ("1".equals(orderModel.getEoStatus())) {
				alertDialog = new GuoAlertDialog(this);
				alertDialog.setTitle("友情提示");
				alertDialog.setMessage("确定取消订单吗？");
				alertDialog.setPositiveButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						// The cancel request is sent first and the dialog is dismissed; the
						// request's result arrives later in doCancel's callback.
						doCancel();
						alertDialog.dismiss();
					}
				});
				alertDialog.setNegativeButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			} else {
				doRefundGoods(orderModel.getOrderNumber());
			}
			break;
		default:
			break;
		}
	}

	public void doSomething(final String orderNumber) {
		// Builds the receipt confirmation. The positive button posts doGetProduct for the given
		// order number and closes the dialog; the negative one only closes it.
		alertDialog = new GuoAlertDialog(this);
		alertDialog.setTitle("友情提示");
		alertDialog.setMessage("确定收货吗？");
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				doGetProduct(orderNumber);
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void doGetProduct(String orderNumber) {
		AbRequestParams abRequestParams = new AbRequestParams();
		// Only eoNo is sent here, with no user id, unlike the return and cancel requests.
		abRequestParams.put("eoNo", orderNumber);
		mAbHttpUtil.post(urlGetProduct, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String result = jsonObject.getString("result");
							String msg = jsonObject.getString("msg");
							// Success is judged by result equal to "success". The server's msg is
							// toasted either way, and only success broadcasts
							// Constant.ACTION_UPDATE_ORDER through LocalBroadcastManager; the
							// activity stays open.
							if ("success".equals(result)) {
								ToastUtils.showMessage(msg);
								intent = new Intent();
								intent.setAction(Constant.ACTION_UPDATE_ORDER);
								LocalBroadcastManager.getInstance(
										OrderDetail2Activity.this)
										.sendBroadcast(intent);
							} else {
								ToastUtils.showMessage(msg);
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

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	public void doRefundGoods(final String orderNumber) {
		// Uses the same dialog pattern as doSomething, but the positive button posts the return
		// request in doMakeRefundGoods.
		alertDialog = new GuoAlertDialog(this);
		alertDialog.setTitle("友情提示");
		alertDialog.setMessage("确定退货吗？");
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				doMakeRefundGoods(orderNumber);
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void doMakeRefundGoods(String orderNumber) {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("eoNo", orderNumber);
		abRequestParams.put("updateUser", user.getUserId());
		mAbHttpUtil.post(urlRefundGoods, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// This endpoint reports success with code "0000" rather than result
							// "success". A missing code or msg key ends in the catch with no
							// toast.
							if ("0000".equals(code)) {
								ToastUtils.showMessage(msg);
								intent = new Intent();
								intent.setAction(Constant.ACTION_UPDATE_ORDER);
								LocalBroadcastManager.getInstance(
										OrderDetail2Activity.this)
										.sendBroadcast(intent);
							} else {
								ToastUtils.showMessage(msg);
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

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

	private void doCancel() {
		AbRequestParams abRequestParams = new AbRequestParams();
		// Uses the number from orderModel rather than a parameter, and sends updateUser like the
		// return request.
		abRequestParams.put("eoNo", orderModel.getOrderNumber());
		abRequestParams.put("updateUser", user.getUserId());
		mAbHttpUtil.post(urlCancel, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String result = jsonObject.getString("result");
							String msg = jsonObject.getString("msg");
							// On success the update broadcast is sent, the message is toasted, and
							// finish() closes this screen. On any other result the screen stays
							// open with the message shown.
							if ("success".equals(result)) {
								intent = new Intent();
								intent.setAction(Constant.ACTION_UPDATE_ORDER);
								LocalBroadcastManager.getInstance(
										OrderDetail2Activity.this)
										.sendBroadcast(intent);
								ToastUtils.showMessage(msg);
								finish();
							} else {
								ToastUtils.showMessage(msg);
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

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}
}
