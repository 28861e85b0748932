/*
 * Hosts ProvinceFragment in the main_tab_content container as the region picker that
 * OrderDetailActivity opens for a result.
 */
package com.meldavo.guoguo.ui.buydevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.buydevice.ProvinceFragment;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;

public class ProvinceChoiceActivity extends GuoBaseFragmentActivity{
	ProvinceFragment provinceFragment;
	public static Fragment currFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_city_list);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}
	@Override
	protected void initData() {}

	@Override
	protected void initView() {
		// The fragment is created once and added only if it is not already attached, so it is
		// never added twice.
		if(provinceFragment==null){
			 provinceFragment=new ProvinceFragment();
		}
		if (!provinceFragment.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction().add(R.id.main_tab_content, provinceFragment)
					.commit();
		} 
	}
	

}
