/*
 * Shows an order form for the workbooks picked on the previous screen, lets the user choose a
 * province, city and district and enter contact details, then posts the order and opens the
 * payment screen. onCreate reads the item list, postage, unit price, price text and count from the
 * intent extras. It starts a background thread that fills three parallel picker lists from the
 * local City table, then binds the views. The picker opens only after that thread sets
 * cityListLoaded, and its callback writes the province, city and district fields that commitOrder
 * sends. On a "200" reply the submit button is disabled and the returned info is handed to the
 * payment activity.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.XizibenOderAdapter;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.XizibenInfo;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyXizibenActivity extends BaseActivity implements View.OnClickListener {
	private Button include_title_head_back;//返回键
	private TextView titleView;//标题栏
	private Button positionChoice;
	private Button okBtn;
	private ListView xiZiBenOrderlistView;
	private EditText order_personName;//收件人姓名
	private EditText order_phoneNumber;//联系方式
	private EditText order_address;//详细地址
	/**
	 * Taken from the "orderList" extra; setupView removes entries with a count of 0, so the
	 * adapter and commitOrder see only bought items.
	 */
	private ArrayList<XizibenInfo.WorkbooklistBean> mlist;
	private Float mPostage;
	private Float mPrice;
	private TextView order_price_sum;//价格总计 运费 + 总售价
	private String priceSum;
	private String regionId;
	/**
	 * Written only by the picker callback; city stays null until a region is picked, and
	 * commitOrder treats that as an unfilled region.
	 */
	private String province,city, district;//省，市，区、县
	private int sumNUm;//本次购买数目
	private OptionsPickerView pvOptions;//选项选择器
	private DbUtils dbUtils;
	/**
	 * Written by the loader thread and read on the UI thread; it is set only after all three
	 * option lists are filled.
	 */
	private volatile boolean cityListLoaded;//城市列表是否加载完成
	
	//选项1
	private ArrayList<String> options1Items = new ArrayList<String>();
	//选项2
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>> ();
	//选项3
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>> ();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_xiziben);
		// Each extra must be present: postage and price go through toString and must parse as
		// floats, priceSum must be a String and sumNUm an Integer, or these casts and parses
		// throw.
		mlist=(ArrayList<XizibenInfo.WorkbooklistBean>)getIntent().getExtras().get("orderList");
		String postage=getIntent().getExtras().get("postage").toString();
		mPostage=Float.parseFloat(postage);
		String price=getIntent().getExtras().get("price").toString();
		mPrice=Float.parseFloat(price);
		priceSum=(String) (getIntent().getExtras().get("priceSum"));
		sumNUm=((Integer) (getIntent().getExtras().get("sumNUm"))).intValue();
		initCityList();//初始化城市列表，放在setAdapter上面
		initView();
		setupView();
	}

	/**
	* 设置全部view的显示内容等
	*/
	private void setupView() {
		titleView.setText("订   单");
		include_title_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//添加店铺底部页脚
		TextView view = new TextView(this);
		view.setText("---已经在最底下了---");
		// The footer is 60dp tall, converted to pixels with dip2px.
		view.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				dip2px(60));
		view.setLayoutParams(param);
		xiZiBenOrderlistView.addFooterView(view);

		positionChoice.setOnClickListener(this);
		
		okBtn.setOnClickListener(this);
		order_price_sum.setText(priceSum);

		//购买数量为0，就删除在这个数据项
		for(int i=0; i<mlist.size(); i++) {
			if(mlist.get(i).getNum()==0) {
				mlist.remove(i);
				i--;
			}
		}
		xiZiBenOrderlistView.setAdapter(new XizibenOderAdapter(this,mlist,R.layout.item_xiziben_order,mPrice.floatValue()));
		
	}
	
	/**
	* 初始化所有的控件引用
	*/
	private void initView() {
		include_title_head_back = findViewById(R.id.include_title_head_back);//返回键
		titleView = findViewById(R.id.include_title_head_title);//标题栏
		order_personName=findViewById(R.id.order_personName);
		order_phoneNumber=findViewById(R.id.order_phoneNumber);
		positionChoice=findViewById(R.id.positionChoice);
		okBtn=findViewById(R.id.okBtn);
		order_address=findViewById(R.id.order_address);
		order_price_sum=findViewById(R.id.device_order_price);
		xiZiBenOrderlistView=findViewById(R.id.xiZiBenOrderlistView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			commitOrder();//提交订单
			break;
		case R.id.positionChoice:
			selectRegionId();//选择地区id
			break;
		default:
			break;
		}
	}
	
	/**
	* 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	*/
	public int dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	* 提交订单
	*/
	private void commitOrder() {
		//qingjiaoshi:1,preschool:1
		String content="";
		// Joins gradelevel:count pairs with commas and no trailing comma; two items with counts 1
		// and 2 give "a:1,b:2", and an empty list gives "".
		for(int i=0; i<mlist.size(); i++) {
			//qingjiaoshi:1
			content=content + mlist.get(i).getGradelevel() + ":" + mlist.get(i).getNum();
			if(i<mlist.size()-1) {
				//qingjiaoshi:1,preschool:1
				content=content + ",";
			}
		}
		
		String username=order_personName.getText().toString().trim();
		String phone=order_phoneNumber.getText().toString().trim();
		//未选择地区时视为未填写
		String positionChoice=city == null ? "" : this.positionChoice.getText().toString().trim();
		String address=order_address.getText().toString().trim();
		if(TextUtils.isEmpty(username)
				|| TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(positionChoice)
				|| TextUtils.isEmpty(address)) {
			ToastUtils.showMessage("填写不全,请完善信息");
			return;
		}
		
		startProgressDialog("提交中");
		RequestParams param = new RequestParams();
		param.addBodyParameter("userId", user.getUserId());//用户id
		param.addBodyParameter("content", content);
		param.addBodyParameter("username", username);//用户名字
		param.addBodyParameter("phone", phone);//电话号码
		param.addBodyParameter("province", province);
		// The placeholder city names are sent as empty, matching the picker's display text, which
		// drops them.
		param.addBodyParameter("city", ((city.equals("市辖区") || city.equals("县")) ? "" : city));
		param.addBodyParameter("district", district);
		param.addBodyParameter("address", address);//详细地址
		// The total is recomputed from the count and unit price instead of using priceSum; 3 ×
		// 12.5 sends "37.5". Postage is sent on its own.
		param.addBodyParameter("price",String.valueOf((sumNUm*mPrice.floatValue())));//稀字本总价
		param.addBodyParameter("postage",String.valueOf(mPostage));//运费
		
		String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_submitorder);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json != null) {
						// A missing "code" or "msg" key makes get throw JSONException, which is
						// caught below and only printed.
						String code = (String) json.get("code");
						String msg = (String) json.get("msg");
						if (code.equals("200")) {//提交订单成功
							okBtn.setText("提交成功");
							okBtn.setEnabled(false);
							//转到支付界面
							String info=(json.get("info")).toString();
							Intent intent = new Intent();
							intent.putExtra("info",info);
							intent.setClass(BuyXizibenActivity.this, XizibenOrderActivityAndWXPayOrZFBPay.class);
							startActivity(intent);

						} else {
							ToastUtils.showMessage(msg);
						}
						stopProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException, so the dialog is closed whether or not the
				// reply parsed.
				stopProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the dialog and shows the library's failure message.
				stopProgressDialog();
				error.printStackTrace();
				ToastUtils.showMessage(msg);
			}
		});		
	}

	/**
	* 从数据库中读取城市信息
	*/
	private void initCityList() {
		// The queries run off the UI thread, but they fill fields that the picker reads later,
		// which is why selectRegionId waits for cityListLoaded.
		new Thread(){
			@Override
			public void run() {
				dbUtils = GGApplication.getDbUtils();
				try {
					
					// Rows with level "2" are the provinces; for each one, its children are found
					// by parent_id, and then each child's children.
					List<City> provence_citys= dbUtils.findAll(
						Selector.from(City.class).where(WhereBuilder.b("level", "=","2")));//省级城市
					for(City provence:provence_citys) {
						options1Items.add(provence.getCityName());
						List<City> citys_temp= dbUtils.findAll(
							Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", provence.getId())));
						
						ArrayList<String> citys_temp_List=new ArrayList<>();
						ArrayList<ArrayList<String>> citys_temp_List1=new ArrayList<>();
						// A province with no children gets one "" city and one list holding a
						// single "" district, so options1Items, options2Items and options3Items
						// stay index-aligned.
						if(citys_temp.size()>0) {
							for(City city:citys_temp) {
								citys_temp_List.add(city.getCityName());
								//得到区
								ArrayList<String> district_citys_temp_List=new ArrayList<>();
								List<City> district_citys= dbUtils.findAll(
									Selector.from(City.class).where(WhereBuilder.b("parent_id", "=", city.getId())));
								// A city with no children gets a single "" district, so the picker
								// still has a third-column entry for it.
								if(district_citys.size()==0) {//说明当前city没有市、区级别的子城市
									district_citys_temp_List.add("");
								}else {
									for(City home_city:district_citys) {
										// Child rows named 市辖区 are left out of the district
										// column.
										if(!home_city.getCityName().equals("市辖区")) {
											district_citys_temp_List.add(home_city.getCityName());
										}
									}
								}
								citys_temp_List1.add(district_citys_temp_List);
							}
						}else {
							citys_temp_List.add("");
							ArrayList<String> home_citys_temp_List = new ArrayList<>();
							home_citys_temp_List.add("");
							citys_temp_List1.add(home_citys_temp_List);
						}
						options2Items.add(citys_temp_List);
						options3Items.add(citys_temp_List1);
					}
					// If a DbException occurs, the flag is never set, and the picker refuses to
					// open for the rest of this activity.
					cityListLoaded = true;
					
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	* 选择可选项Id
	*/
	public void selectRegionId() {
		// Stops the picker from opening on lists that are only partly filled.
		if(!cityListLoaded) {
			ToastUtils.showMessage("城市数据加载中，请稍候");
			return;
		}
		// The picker is built once and reused on later clicks, keeping its lists and listener.
		if(pvOptions==null) {
			//条件选择器
			pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3, View v) {
					//返回的分别是三个级别的选中位置
					province = options1Items.get(options1);
					// The three positions index the parallel lists built by initCityList.
					city = options2Items.get(options1).get(option2);
					district = options3Items.get(options1).get(option2).get(options3);
					String result;
					// Placeholder city names are left out of the displayed text, which then shows
					// only the province and district.
					if(city.equals("市辖区") || city.equals("县")) {
						result = province + district;
					}else {
						result = province + city + district ;
					}
					positionChoice.setText(result);
					try {
						City result_City=null;
						// A district name alone can repeat across cities, so all rows with that
						// name are fetched and the one whose pid matches the city found under the
						// chosen province is kept.
						if(!TextUtils.isEmpty(district)){
							List<City> list = dbUtils.findAll(
								Selector.from(City.class).where(WhereBuilder.b("name", "=", district)));
							City result_Province=dbUtils.findFirst(
								Selector.from(City.class).where(WhereBuilder.b("level", "=","2").and("name", "=", province)));
							City result_ParentCity=dbUtils.findFirst(
								Selector.from(City.class).where(WhereBuilder.b("name", "=", city).and("parent_id", "=", result_Province.getId())));
							for(int i=0;i<list.size();i++){
								if(list.get(i).getPid().equals(result_ParentCity.getId())){
									result_City = list.get(i);
									break;
								}
							}
						}else if(TextUtils.isEmpty(city)){//选中的是省、直辖市
							// An empty city means a province with no children was picked, so the
							// province row supplies the id.
							result_City=dbUtils.findFirst(
								Selector.from(City.class).where(WhereBuilder.b("name", "=", province)));
						}else{
							result_City=dbUtils.findFirst(
								Selector.from(City.class).where(WhereBuilder.b("name", "=", city)));
						}
						// regionId holds the id of the matched row; a DbException leaves it
						// unchanged.
						regionId = result_City.getId();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).setSubmitText("确定")//确定按钮文字
			.setCancelText("取消")//取消按钮文字
			.setTitleText("城市选择")//标题
			.setSubCalSize(18)//确定和取消文字大小
			.setTitleSize(18)//标题文字大小
			.setTitleColor(Color.BLACK)//标题文字颜色
			.setSubmitColor(Color.BLUE)//确定按钮文字颜色
			.setCancelColor(Color.BLUE)//取消按钮文字颜色
			.setLinkage(true)//设置是否联动，默认true
			.setCyclic(false, false, false)//循环与否
			.setOutSideCancelable(false)//点击外部dismiss default true
			.setSelectOptions(2, 0, 0)  //设置默认选中项
			.build();
			// The lists passed here are the ones filled by the loader thread before cityListLoaded
			// was set.
			pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
		}
		pvOptions.show();
	}

}
