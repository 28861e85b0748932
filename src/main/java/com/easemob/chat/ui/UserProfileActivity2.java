package com.easemob.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自己的资料：头像、昵称和账号
 */
public class UserProfileActivity2 extends BaseActivity {

	protected ImageView headAvatar;
	protected TextView nickTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_user_profile);
		((TextView) findViewById(R.id.include_title_head_title)).setText("个人资料");
		findViewById(R.id.include_title_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headAvatar = (ImageView) findViewById(R.id.user_head_avatar);
		nickTv = (TextView) findViewById(R.id.user_nickname);
		String username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.user_username)).setText(username);
		initProfile(username);
	}

	/**
	 * 显示用户资料
	 */
	protected void initProfile(String username) {
		nickTv.setText(user.getNickname());
		ImageLoader.getInstance().displayImage(Constant.IMAGE_URL2 + user.getPhoto(), headAvatar, ImageLoaderUtils.getChatOptions());
	}
}
