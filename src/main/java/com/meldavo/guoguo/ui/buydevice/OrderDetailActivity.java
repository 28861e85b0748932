/*
 * Shows a device order handed over by the previous screen, works out its subtotal and grand total,
 * collects the buyer's contact and delivery address, and posts the order to the server. initData
 * reads the Order from the intent, fills the views and writes the subtotal and total back onto it.
 * Picking a region through ProvinceChoiceActivity returns names and ids in onActivityResult, which
 * sets the region text and calls doGetEoFreight to replace the carriage and total. doSubmit needs
 * the inherited user to be set and the four fields filled, and posts only when carriage is
 * non-null and not "0"; on success it opens the payment screen with the returned order number.
 */
package com.meldavo.guoguo.ui.buydevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Order;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends GuoBaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener {
	
	private Button okBtn;
	private Button backBtn;
	private EditText personNameView;
	private EditText phoneNumberView;
	private EditText addressView;
	private ImageView imageView;
	private TextView orderPriceView;
	private TextView carriageView;
	private TextView totalView;
	private TextView pTotalView;
	private TextView priceView;
	private TextView categoryView;
	private TextView infoView;
	private TextView titleView;
	private TextView numView;
	private Button positonBtn;
	private Button positionChoice;
	/**
	 * Request code for the region picker; its result carries names and ids for province, city and
	 * district.
	 */
	private static final int ADDRESS_RESULT=100;
	private static final int PAY_RESULT=101;
	private String personName;
	private String phoneNumber;
	private String province;
	private String address;
	private Order order;
	AbImageLoader abImageLoader;
	private String url;
	private String result;
	private String orderHttp;
	private String districtId;
	private String cityId;
	private String provinceId;
	Intent intent;
	private Gson gson;
	
	private LocationClient locationClient;
	/**
	 * Request code for the login screen opened from doSubmit when no user is set.
	 */
	private  final int RESULT_BUY = 401;
	private double Latitude;
	private double Longitude;
	GeoCoder mSearch = null;
	/**
	 * Product subtotal (unit price times quantity), set in initData and reused by doGetEoFreight
	 * so a new freight can be added without recomputing it.
	 */
	float total=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_device_order);	
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		abImageLoader=AbImageLoader.getInstance(this);
		initView();
		initData();
		// Created after initData; reverse-geocoding results come back to this activity through
		// onGetReverseGeoCodeResult, and onDestroy releases it.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	/**
	 * 初始化地图
	 * @method name: initBaiduMap
	 */
	private void initBaiduMap(){
		// Each location fix is reverse-geocoded through mSearch, so mSearch must already exist
		// when a fix arrives; the result ends up in onGetReverseGeoCodeResult.
		locationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks the client for latitude and longitude in Baidu's own coordinate system.
		option.setCoorType("bd09ll");
		option.setPriority(LocationClientOption.NetWorkFirst);
	
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
					if (location != null) {			
						// 纬度
					    Latitude = location.getLatitude();
						// 经度
						 Longitude = location.getLongitude();
							
						//用坐标去地理编码
						LatLng ptCenter = new LatLng(Latitude,Longitude);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
					}
			}
		});
	}
	
	@Override
	protected void initData() {
		// Two endpoints built from the same base URL: the freight lookup used by doGetEoFreight
		// and the order creation used by doSubmit.
		url=getString(R.string.baseUrl)+getString(R.string.url_get_eofreight);
		orderHttp=getString(R.string.baseUrl)+getString(R.string.url_order_add);
		// When the intent carries no order, none of the views below are filled in.
		order=(Order) getIntent().getSerializableExtra("order");
		if(order!=null){		
			    infoView.setText(Html.fromHtml(order.getProductInfo()));//从服务器得到的HTML代码可以用这个方法，否则无法显示
			    priceView.setText(order.getDevicePrice());
			    numView.setText("×"+order.getDeviceNum());
			    categoryView.setText(order.getCategoryValue()+","+order.getColorValue());
			    abImageLoader.display(imageView, order.getImageUrl());
			    String tempPrice = order.getDevicePrice();
			    // Prices may carry a full-width yen sign, which is stripped before parsing; any
			    // other non-numeric text makes parseFloat throw NumberFormatException.
			    if(tempPrice.contains("￥")){
			    	tempPrice = tempPrice.replace("￥", "");
			    }
			    float price = Float.parseFloat(tempPrice);
				int num=order.getDeviceNum();
				 // Example: 3 devices at "￥99.5" give total 298.5, stored on the order as "298.5".
				 total=num*price;//小计
				order.setSubTotal(String.valueOf(total));
				totalView.setText("小计:"+total);
				carriageView.setText("￥"+order.getCarriage());
				pTotalView.setText("￥"+total);
				
				// The incoming order must carry a carriage string, which is cleaned of the yen
				// sign the same way as the price.
				String temptCarriage = order.getCarriage();
				if(temptCarriage.contains("￥")){
					temptCarriage = temptCarriage.replace("￥", "");
				}
				float carriage = Float.parseFloat(temptCarriage);
				// Grand total is subtotal plus carriage, e.g. 298.5 + 10 = 308.5.
				order.setTotal(String.valueOf(total+carriage));
				orderPriceView.setText("总计:￥"+(total+carriage));
		}
	}

	@Override
	protected void initView() {
		imageView=(ImageView)findViewById(R.id.device_image);
		personNameView=(EditText)findViewById(R.id.order_personName);
		phoneNumberView=(EditText)findViewById(R.id.order_phoneNumber);
		addressView=(EditText)findViewById(R.id.order_address);
		okBtn=(Button)findViewById(R.id.okBtn);
		orderPriceView=(TextView)findViewById(R.id.device_order_price);
		carriageView=(TextView)findViewById(R.id.device_carriage);
		totalView=(TextView)findViewById(R.id.total_price);
		pTotalView=(TextView)findViewById(R.id.pTotal_price);
		priceView=(TextView)findViewById(R.id.device_price);
		categoryView=(TextView)findViewById(R.id.device_category);
		infoView=(TextView)findViewById(R.id.device_info);
		numView=(TextView)findViewById(R.id.device_num);
		backBtn=(Button)findViewById(R.id.include_title_head_back);
		titleView=(TextView)findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.order_input));
		positonBtn=(Button)findViewById(R.id.postionBtn);
		positionChoice=(Button)findViewById(R.id.positionChoice);
		positonBtn.setOnClickListener(this);
		positionChoice.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		okBtn.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids with no case are ignored.
		switch(v.getId()){
		case R.id.okBtn:
			doSubmit();
			break;
		case R.id.include_title_head_back:
			super.onBackPressed();
			break;
		case R.id.positionChoice:
			intent=new Intent();
			intent.setClass(this, ProvinceChoiceActivity.class);
			// The picker's answer arrives in onActivityResult under ADDRESS_RESULT, which also
			// triggers the freight lookup.
			startActivityForResult(intent, ADDRESS_RESULT);
			break;
		}
	}
	
	private void doSubmit(){
		// With no user, login opens with switchFlag "buy"; onActivityResult reloads the user, and
		// the buyer must then tap submit again.
		if(user==null){
			Bundle bundle=new Bundle();
			bundle.putString("switchFlag","buy");
			openActivityForResult(LoginActivity.class, bundle, RESULT_BUY);
		}else{
			personName=personNameView.getText().toString();
			phoneNumber=phoneNumberView.getText().toString();
			// The region is read from the picker button's text, which is set either by the region
			// picker or by reverse geocoding.
			province=positionChoice.getText().toString();
			address=addressView.getText().toString();
			// Checks run in order, so only the first empty field produces a toast.
			if("".equals(personName)){
				ToastUtils.showMessage("请输入联系人姓名");
			}else if("".equals(phoneNumber)){
				ToastUtils.showMessage("请输入联系人电话");
			}else if("".equals(province)){
				ToastUtils.showMessage("请选择省市区");
			}else if("".equals(address)){
				ToastUtils.showMessage("请输入详细地址");
			}else{
				order.setPersonName(personName);
				order.setPhone(phoneNumber);
				order.setProvince(province);
				order.setAddress(address);
				
				AbRequestParams params=new AbRequestParams();
				params.put("eoStatus","1");
				params.put("eoTotalnum", String.valueOf(order.getDeviceNum()));//总共买几个设备
				params.put("eoSubtotal",order.getSubTotal());
				
				// A null or "0" carriage counts as freight not yet fetched; nothing is posted and
				// the buyer is told to choose the region again.
				if(order.getCarriage()!= null && !"0".equals(order.getCarriage())){
					params.put("eoFreight",String.valueOf(order.getCarriage()));//运费
					params.put("eoAmount", order.getTotal());
					params.put("createUser", user.getUserId());
					params.put("eiType", order.getCategory());//设备类型
					params.put("eiTinct", order.getColor());//设备花色
					params.put("craAddr", order.getAddress());
					// Region ids come from the picker result in onActivityResult; if no region was
					// picked they are null.
					params.put("craArea", districtId);
					params.put("craPro",provinceId );
					params.put("craCity",cityId );
					params.put("craPerson", order.getPersonName());//姓名
					params.put("craPhone", order.getPhone());//电话
				
				// The progress dialog opened in onStart is closed in onFailure and in every
				// onSuccess path, since onFinish does nothing.
				mAbHttpUtil.post(orderHttp, params, new AbStringHttpResponseListener(){
					@Override
					public void onStart() {
						startProgressDialog("正在加载");
					}

					@Override
					public void onFinish() {}

					@Override
					public void onFailure(int statusCode, String content,
									      Throwable error) {
						stopProgressDialog();
						ToastUtils.showMessage(error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject=new JSONObject(content);
							// Both result and msg must be present even on success; a missing key
							// throws JSONException and ends in the catch below.
							String result=jsonObject.getString("result");
							String msg=jsonObject.getString("msg");
							if("success".equals(result)){
								// The server's eoNo becomes the order number passed to the payment
								// screen under "orderNumber".
								order.setOrderNumber(jsonObject.getString("eoNo"));
								ToastUtils.showMessage("下单完成");
								Bundle bundle=new Bundle();
								bundle.putSerializable("orderNumber", order.getOrderNumber());
								openActivity(GuoGuoPayActivity.class, bundle);			
							}else{
								ToastUtils.showMessage(msg);
							}
							stopProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
							ToastUtils.showMessage("下单失败");
						}
					}});
			}else{
			  ToastUtils.showMessage("运费获取失败重新选择省市地区");
			}
			}
		}
	}
	
	
	
	/**
	 * 获取运费
	 * @method name: doGetEoFreight
	 */
	private void doGetEoFreight(){
		
	    AbRequestParams abRequestParams = new AbRequestParams();
	    // Freight depends only on the province id chosen in the region picker.
	    abRequestParams.put("craPro", provinceId);
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener(){

		@Override
		public void onStart() {}

		@Override
		public void onFinish() {}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			ToastUtils.showMessage(error.getMessage());
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String result = jsonObject.getString("result");
				// eoFreight is read before result is checked, so a failure reply without it goes
				// to the catch and is only logged.
				String eoFreight = jsonObject.getString("eoFreight");
				if("success".equals(result)){
					order.setCarriage(eoFreight);
					carriageView.setText("￥"+eoFreight);
					// The product subtotal stays as computed in initData; only the carriage and
					// grand total change.
					pTotalView.setText("￥"+total);
					String temptCarriage = order.getCarriage();
					if(temptCarriage.contains("￥")){
						temptCarriage = temptCarriage.replace("￥", "");
					}
					float carriage = Float.parseFloat(temptCarriage);
					order.setTotal(String.valueOf(total+carriage));
					orderPriceView.setText("总计:￥"+(total+carriage));
				}else{
					ToastUtils.showMessage("获取运费失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}});
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case RESULT_BUY:
				// The login outcome is taken from the stored "user" preference, not from the
				// returned intent.
				if(PreferencesUtils.getObject(this, "user")!=null){
					ToastUtils.showMessage("登陆成功");
					user=(User)PreferencesUtils.getObject(this, "user");
				}else{
					ToastUtils.showMessage("登陆失败");
				}
				break;
			case ADDRESS_RESULT:
				String district=data.getStringExtra("district");
				String province=data.getStringExtra("province");
				String city=data.getStringExtra("city");
				provinceId=data.getStringExtra("provinceId");
				cityId=data.getStringExtra("cityId");
				districtId=data.getStringExtra("districtId");
				String result;
				// With no district, only province and city names are joined, with no separator
				// between them.
				if(district==null){
					 result=province+city;
				}else{
					result=province+city+district;
				}
				positionChoice.setText(result);
				
				//获取运费
				doGetEoFreight();
				break;
			}
		}
		
	}
	
	/**
	 * Enables and colours the submit button only while name, phone, address and region are all
	 * non-empty; any empty field greys it out.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean isTrue = "".equals(personNameView.getText().toString())
					||"".equals(phoneNumberView.getText().toString())
					||"".equals(addressView.getText().toString())
					||"".equals(positionChoice.getText().toString());
			if (isTrue) {
				okBtn.setEnabled(false);
				okBtn.setBackgroundResource(R.color.gray);
			} else {
				okBtn.setEnabled(true);
				okBtn.setBackgroundResource(R.color.btn_ye);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	//地理编码结果监听
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	//反地理编码监听结果
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// An empty or missing geocoded address keeps the previous address, which is still written
		// to the region button below.
		if(result.getAddress() == null || "".equals(result.getAddress())){
		}else{
			address=result.getAddress();
			order.setAddress(address);
		}
		positionChoice.setText(address);
	}
	@Override
	protected void onDestroy() {
		mSearch.destroy();
		// The location client exists only if initBaiduMap ran, hence the null check.
		if (locationClient != null)
			locationClient.stop();
		super.onDestroy();
	}

	
	
}
