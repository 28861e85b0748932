package com.easemob.chat.parse;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 当前聊天用户的资料：头像和昵称
 */
public class UserProfileManager {

	private final Context appContext;

	public UserProfileManager(Context context) {
		appContext = context;
	}

	/**
	 * 保存当前用户的头像
	 *
	 * @return 头像地址，失败为 null
	 */
	public String uploadUserAvatar(byte[] data) {
		File avatar = new File(appContext.getFilesDir(), "avatar_" + EMChatManager.getInstance().getCurrentUser() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(avatar);
			out.write(data);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return avatar.getAbsolutePath();
	}

	/**
	 * 按本地保存的用户资料更新聊天昵称
	 */
	public void asyncGetCurrentUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				User user = (User) PreferencesUtils.getObject(appContext, "user");
				if (user != null && user.getNickname() != null) {
					EMChatManager.getInstance().updateCurrentUserNick(user.getNickname());
				}
			}
		}).start();
	}
}
