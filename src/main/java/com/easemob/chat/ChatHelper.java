package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.domain.EaseUser;
import com.easemob.chat.parse.UserProfileManager;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类：登录状态、当前用户、联系人、退出登录、透传消息
 */
public class ChatHelper {

	private static ChatHelper instance = null;

	private String username;
	private Map<String, EaseUser> contactList;
	private UserProfileManager userProManager;

	public synchronized static ChatHelper getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	/**
	 * Application 启动时初始化
	 */
	public void init(Context context) {
		userProManager = new UserProfileManager(context.getApplicationContext());
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** 登录后设置当前用户，联系人列表重新读取 */
	public synchronized void setCurrentUserName(String username) {
		this.username = username;
		contactList = null;
	}

	public String getCurrentUsernName() {
		if (username == null) {
			username = EMChatManager.getInstance().getCurrentUser();
		}
		return username;
	}

	public UserProfileManager getUserProfileManager() {
		return userProManager;
	}

	/**
	 * 联系人列表（用户名 → 联系人）
	 */
	public synchronized Map<String, EaseUser> getContactList() {
		if (contactList == null) {
			Map<String, EaseUser> list = new HashMap<String, EaseUser>();
			try {
				for (String name : EMContactManager.getInstance().getContactUserNames()) {
					list.put(name, new EaseUser(name));
				}
				contactList = list;
			} catch (EaseMobException e) {
				e.printStackTrace();
				return list;
			}
		}
		return contactList;
	}

	/**
	 * 监听好友请求：同意后刷新联系人列表
	 */
	public void registerGroupAndContactListener() {
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				try {
					EMContactManager.getInstance().acceptInvitation(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				synchronized (ChatHelper.this) {
					contactList = null;
				}
			}
		});
	}

	/**
	 * 退出环信登录
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		reset();
		EMChatManager.getInstance().logout(callback);
	}

	public synchronized void reset() {
		username = null;
		contactList = null;
	}

	/**
	 * 发送透传消息
	 *
	 * @param action 动作，如 teacherApply、parentApply、returnClass
	 * @param params 依次放在属性 param0、param1…
	 */
	public void sendCMDMessage(String action, String toUser, String[] params) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		message.setTo(toUser);
		message.addBody(new CmdMessageBody(action));
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				message.setAttribute("param" + i, params[i]);
			}
		}
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/**
	 * 通知所有联系人：当前用户的头像和昵称已更新
	 */
	public void sendNotifyMessage(String photo, String nickname) {
		for (String name : getContactList().keySet()) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
			message.setTo(name);
			message.addBody(new CmdMessageBody("updateUserInfo"));
			message.setAttribute("photo", photo);
			message.setAttribute("nickname", nickname);
			EMChatManager.getInstance().sendMessage(message, null);
		}
	}
}
