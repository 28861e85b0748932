/*
 * Shows one device's photo and name and opens its sub-screens: details, followers, fences, SOS and
 * muted times. Each sub-screen is given the same device as "deviceModel". The first photo and name
 * come from the device in the intent. Later broadcasts of Constant.ACTION_UPDATE_DEVICE_PHOTO can
 * replace either one. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * listens for as long as the activity exists.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends GuoBaseActivity implements View.OnClickListener{
	private Button backBtn;
	private TextView userNameText;
	private ImageView devicePhoto;
	
	private DeviceModel deviceModel;
	private AbImageLoader abImageLoader;
	
	TextView titleView;
	
	/**
	 * Each extra is applied only if present and non-empty, so a broadcast with just nickName
	 * leaves the photo as it is. photo is a path appended to IMAGE_URL2.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String photo = intent.getStringExtra("photo");
			if(photo != null && !"".equals(photo)){
				abImageLoader.display(devicePhoto, Constant.IMAGE_URL2 + photo);
			}
			
			String name = intent.getStringExtra("nickName");
			if(name != null  && !"".equals(name)){
				userNameText.setText(name);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		
		// The loader is set up before initData, which uses it for the first photo. The error image
		// is shown when a load fails.
		abImageLoader = AbImageLoader.getInstance(this);
		abImageLoader.setErrorImage(R.mipmap.device_default_photo);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_UPDATE_DEVICE_PHOTO);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
		
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		devicePhoto = (ImageView) findViewById(R.id.device_photo);
		userNameText = (TextView) findViewById(R.id.userName);
		
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("设备信息");
		
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
		// coverImg is joined to IMAGE_URL2 the same way as the photo path from a broadcast.
		abImageLoader.display(devicePhoto, Constant.IMAGE_URL2 + deviceModel.getCoverImg());
		userNameText.setText(deviceModel.getName());
	}
	
	/**
	 * Public with a single View parameter, which is the signature an android:onClick layout
	 * attribute calls. The open methods below differ only in the target activity.
	 */
	public void openDetail(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceModel", deviceModel);
		openActivity(DeviceInfoDetailActivity.class, bundle);
	}
	
	public void openAttention(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceModel", deviceModel);
		openActivity(AttentionListActivity.class, bundle);
	}
	
	public void openFence(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceModel", deviceModel);
		openActivity(FenceListActivity.class, bundle);
	}
	
   public void openSOS(View v){
       Bundle bundle = new Bundle();
       bundle.putSerializable("deviceModel", deviceModel);
       openActivity(SOSAddActivity.class, bundle);
    }
   
	public void openMutedTime(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceModel", deviceModel);
		openActivity(MutedTimeActivity.class, bundle);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the receiver does not keep updating views of a
		// destroyed activity.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
