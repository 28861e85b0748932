/*
 * Shown when the user has no device: it sets the activity's shared title and, when OK is tapped,
 * opens DeviceAddFragment. The title is set again each time the fragment is unhidden, because
 * other fragments in the same activity change it.
 */
package com.meldavo.guoguo.fragment.devicemanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.ui.devicemanage.DeviceManageActivity;

/**
 * 没有设备时显示
 *
 */
public class DeviceNoneFragment extends GuoBaseFragment implements View.OnClickListener{
	private View view;
	private Button okBtn;
	private TextView titleView;
	/**
	 * 绑定控件
	 */
	@Override
	protected void initView(){
		okBtn = (Button)view.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		titleView = (TextView)getActivity().findViewById(R.id.include_title_head_title);
		titleView.setText("设备管理");
	}
	/**
	 * 加载布局并初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.device_none,container,false);
		initView();
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title view is shared with other fragments in the activity, so it is restored
		// whenever this one becomes visible again.
		if(!hidden)
		{
			titleView.setText("设备管理");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
		    // currFragment is a static field on DeviceManageActivity; it is set first and then
		    // passed as gotoSubFrgament's second argument.
		    DeviceManageActivity.currFragment=this;
			gotoSubFrgament(new DeviceAddFragment(),DeviceManageActivity.currFragment);
			break;
		}
		
	}
}
