/*
 * Hosts the device-management fragments. It shows a DeviceNoneFragment when the launching intent
 * has no "Add" extra, and otherwise a DeviceAddFragment, which it also stores in the static
 * currFragment. It also receives image results for DeviceInfoFragment: gallery picks and camera
 * shots are saved under one fixed name and handed to each attached DeviceInfoFragment through
 * setImage.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbImageUtil;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.devicemanage.DeviceAddFragment;
import com.meldavo.guoguo.fragment.devicemanage.DeviceInfoFragment;
import com.meldavo.guoguo.fragment.devicemanage.DeviceNoneFragment;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DeviceManageActivity extends GuoBaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Gallery and camera results both write to this one name, so the latest image replaces the
	 * earlier one.
	 */
	private final String devicePhoto = "DevicePhoto.jpg";
	private Button backBtn;
	private Button btnSave;
	private TextView titleView;
	private Fragment deviceNoneFragment;
	private Fragment deviceAddFragment;
	/**
	 * Static, so it is shared by all instances; only the add branch sets it.
	 */
	public static Fragment currFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_device_manage);
		initView();
		initData();
	}

	/**
	 * Does not call super, so the framework's view and fragment state is not written into
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.device_manage));
		
		String add = getIntent().getStringExtra("Add");
		if (add == null) {
			if (deviceNoneFragment == null) {
				deviceNoneFragment = new DeviceNoneFragment();
			}
			// The isAdded check keeps the same fragment instance from being added to the container
			// twice.
			if (!deviceNoneFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.main_tab_content, deviceNoneFragment)
						.commit();
			}
		} else if ("Add".equalsIgnoreCase("add")) {
			if (deviceAddFragment == null) {
				deviceAddFragment = new DeviceAddFragment();
			}
			currFragment = deviceAddFragment;
			if (!deviceAddFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.main_tab_content, deviceAddFragment).commit();
			}
		}
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照或者选择照片后回调
	 * 
	 * @param requestCode
	 *            请求码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Gallery picks reuse DeviceInfoFragment's request code, so the result arrives here at
			// the activity.
			if (requestCode == DeviceInfoFragment.REQUE_CODE_PHOTO) {
				// 选择相册后图片
				Uri uri = data.getData();
				List<Fragment> list = getSupportFragmentManager()
						.getFragments();
				// Every attached DeviceInfoFragment gets the image; if none is attached, the
				// picked image is neither saved nor shown.
				for (Fragment fragment : list) {
					if (fragment instanceof DeviceInfoFragment) {
						DeviceInfoFragment deviceInfoFragment = (DeviceInfoFragment) fragment;
						try {
							Bitmap bm = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), uri);
							Bitmap bm2 = AbImageUtil.getScaleBitmap(bm, 300,
									300);
							saveFile(bm2, devicePhoto);
							deviceInfoFragment.setImage(bm2, devicePhoto);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Request code 1001 is the camera path; the bitmap comes from the result's "data"
			// extra.
			if (requestCode == 1001) {
				// 选择相机后图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = (Bitmap) data.getParcelableExtra("data");
					try {
						// The old file is deleted first so saveFile writes a fresh copy under the
						// fixed name.
						File file = new File("/data/data/com.meldavo.guoguo/image/",
								devicePhoto);
						if (file.exists()) {
							file.delete();
						}
						saveFile(bm, devicePhoto);
						List<Fragment> list = getSupportFragmentManager()
								.getFragments();
						for (Fragment fragment : list) {
							if (fragment instanceof DeviceInfoFragment) {
								DeviceInfoFragment deviceInfoFragment = (DeviceInfoFragment) fragment;
								deviceInfoFragment.setImage(bm, devicePhoto);
							}
						}
					} catch (IOException e) {
						// A save failure is reported by toast, and no fragment receives the new
						// image.
						ToastUtils.showMessage("保存文件失败");
					}
				}
			}
		}
	}

}
