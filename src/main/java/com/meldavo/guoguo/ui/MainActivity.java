package com.meldavo.guoguo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.HomeFragment;
import com.meldavo.guoguo.fragment.ProfileFragment;
import com.meldavo.guoguo.fragment.teachermy.TeacherInfoFragment;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.ui.chat.SecurityChatActivity;
import com.meldavo.guoguo.ui.user.LoginActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import de.greenrobot.event.EventBus;

/**
 * 主页面：底部菜单 首页、聊天、我的，页面都放在 main_tab_content 中
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private HomeFragment homeFragment;
	private ProfileFragment profileFragment;
	private TeacherInfoFragment teacherInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.main_tab_home).setOnClickListener(this);
		findViewById(R.id.main_tab_chat).setOnClickListener(this);
		findViewById(R.id.main_tab_my).setOnClickListener(this);
		homeFragment = savedInstanceState == null ? null
				: (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_tab_content, homeFragment, "home").commit();
		}
		Constant.homeSelectFragment = homeFragment;
	}

	@Override
	public void onClick(View v) {
		boolean isLogin = PreferencesUtils.getBoolean(this, "IsLoginHome");
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_tab_home:
			gobackFragment(homeFragment);
			break;
		case R.id.main_tab_chat:
			if (isLogin) {
				intent.setClass(this, SecurityChatActivity.class);
			} else {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("switchFlag", "mainChat");
			}
			startActivity(intent);
			break;
		case R.id.main_tab_my:
			if (!isLogin) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else if ("teacher".equals(PreferencesUtils.getString(this, "teacher_mode"))) {
				gobackFragment(getTeacherInfoFragment());
			} else {
				gobackFragment(getProfielFragment());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示页面（子页面返回、底部菜单切换）：隐藏当前页面
	 */
	public void gobackFragment(Fragment fragment) {
		if (Constant.currFragment == fragment) {
			return;
		}
		if (fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(Constant.currFragment).show(fragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(Constant.currFragment)
					.add(R.id.main_tab_content, fragment).commit();
		}
		Constant.currFragment = fragment;
	}

	public ProfileFragment getProfielFragment() {
		if (profileFragment == null) {
			profileFragment = new ProfileFragment();
		}
		return profileFragment;
	}

	public TeacherInfoFragment getTeacherInfoFragment() {
		if (teacherInfoFragment == null) {
			teacherInfoFragment = new TeacherInfoFragment();
		}
		return teacherInfoFragment;
	}

	/**
	 * 各页面通过本页面打开的界面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HomeFragment.RESULT_CLASS_GARDEN || requestCode == HomeFragment.RESULT_KLXZ) {
			// 登录后继续打开所选菜单
			if (PreferencesUtils.getBoolean(this, "IsLoginHome")) {
				int position = requestCode == HomeFragment.RESULT_KLXZ ? 1 : 5;
				((GridView) homeFragment.getView().findViewById(R.id.home_menu_grid)).performItemClick(null, position, position);
			}
		} else if (resultCode != RESULT_OK) {
			return;
		} else if (requestCode == HomeFragment.RESULT_CITY) {
			setCity(String.valueOf(data.getCharSequenceExtra("city")), data.getStringExtra("parentCityId"));
		} else if (requestCode == ProfileFragment.REQUE_CODE_PHOTO) {
			Uri uri = data.getData();
			try {
				getProfielFragment().setPhoto(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), uri);
			} catch (Exception e) {
				ToastUtils.showMessage("选择图片异常");
			}
		} else if (requestCode == 110 || requestCode == 111) {
			// 班级园地拍照、选择相册
			Result result = new Result();
			result.setCode(requestCode);
			result.setObject(data);
			EventBus.getDefault().post(result);
		}
	}

	/**
	 * 首页城市：选县时城市为其上级市
	 */
	private void setCity(String city, String parentCityId) {
		try {
			DbUtils dbUtils = GGApplication.getDbUtils();
			City choiceCity = dbUtils.findFirst(Selector.from(City.class).where("name", "=", city));
			String cityName = parentCityId == null ? city : dbUtils.findById(City.class, parentCityId).getCityName();
			PreferencesUtils.putString(this, "regionId", choiceCity.getId());
			PreferencesUtils.putString(this, "home_city", city);
			PreferencesUtils.putString(this, "city_name", cityName);
			((TextView) findViewById(R.id.cityName)).setText(cityName);
			((TextView) findViewById(R.id.city_address)).setText(city);
			HomeFragment.cityView.setVisibility(View.GONE);
			homeFragment.updateReginEducationName(cityName);
			homeFragment.changeRegion(choiceCity.getId());
		} catch (Exception e) {
			ToastUtils.showMessage("没有该城市信息");
		}
	}
}
