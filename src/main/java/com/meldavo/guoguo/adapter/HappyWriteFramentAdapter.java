package com.meldavo.guoguo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 果果习字 四个页签（同步课堂、写字姿势、综合练习、写字小能手）的 Fragment 适配器
 */
public class HappyWriteFramentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public HappyWriteFramentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
