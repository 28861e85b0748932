package com.meldavo.guoguo.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ab.http.AbHttpUtil;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;

/**
 * 果果 Fragment 基类：当前用户、网络请求、进度圈、子页面切换
 */
public abstract class GuoBaseFragment extends Fragment {

	protected User user;

	protected AbHttpUtil mAbHttpUtil = null;

	private CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/** 读取当前用户，准备网络请求 */
	protected void init() {
		user = (User) PreferencesUtils.getObject(getActivity(), "user");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
	}

	/** 初始化控件 */
	protected abstract void initView();

	protected void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 在 main_tab_content 中由当前页面切换到子页面，返回键回到当前页面
	 */
	protected void gotoSubFrgament(Fragment fragment, Fragment beforeFragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		if (!fragment.isAdded()) {
			ft.hide(beforeFragment).add(R.id.main_tab_content, fragment);
		} else {
			ft.hide(beforeFragment).show(fragment);
		}
		ft.addToBackStack(null).commit();
	}

	/**
	 * 从相册选择图片
	 */
	public static void getImageFromPhoto(Context context, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
