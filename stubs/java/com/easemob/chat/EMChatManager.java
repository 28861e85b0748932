/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: its chat server and sign-in
 * service, kept in memory in this JVM. Accounts, the signed-in user, nicknames and each user's
 * conversations live here; calls answer at once, on the caller's thread.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** 错误码：调用者按这些值区分 */
	static final int USER_ALREADY_EXISTS = -1015;
	static final int UNAUTHORIZED = -1021;
	static final int ILLEGAL_USER_NAME = -1025;
	static final int INVALID_PASSWORD_USERNAME = -1005;
	static final int NOT_FOUND = -1010;

	private static final EMChatManager instance = new EMChatManager();

	/** 服务器上的账号：用户名 → 密码 */
	private final Map<String, String> passwords = new HashMap<>();
	/** 服务器上的昵称：用户名 → 昵称 */
	private final Map<String, String> nicks = new HashMap<>();
	/** 每个用户的会话：用户名 → (对方用户名或群组id → 会话) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new EaseMobException(ILLEGAL_USER_NAME, "用户名或密码不合法");
		}
		if (passwords.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "用户已存在");
		}
		passwords.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		if (password == null || !password.equals(passwordOf(username))) {
			callback.onError(INVALID_PASSWORD_USERNAME, "用户名或密码错误");
			return;
		}
		currentUser = username;
		callback.onSuccess();
		EMContactManager.getInstance().deliverInvitations(username);
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	/** 当前登录的用户，未登录时为 null */
	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null || TextUtils.isEmpty(nick)) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** 会话都在内存中，无需从本地加载 */
	public void loadAllConversations() {
	}

	/** 保存到当前用户与消息接收方的会话 */
	public synchronized void saveMessage(EMMessage msg) {
		conversationOf(currentUser, msg.getTo()).addMessage(msg);
	}

	/** 发送消息：存入发送方的会话，并作为未读消息存入每个接收方的会话 */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		try {
			deliver(msg);
		} catch (EaseMobException e) {
			if (callback != null) {
				callback.onError(e.getErrorCode(), e.getMessage());
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	private void deliver(EMMessage msg) throws EaseMobException {
		String from = requireLogin();
		boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
		List<String> receivers;
		if (group) {
			EMGroup emGroup = EMGroupManager.getInstance().getGroup(msg.getTo());
			if (emGroup == null || !emGroup.getMembers().contains(from)) {
				throw new EaseMobException(NOT_FOUND, "群组不存在");
			}
			receivers = emGroup.getMembers();
		} else {
			if (!hasAccount(msg.getTo())) {
				throw new EaseMobException(NOT_FOUND, "用户不存在");
			}
			receivers = Collections.singletonList(msg.getTo());
		}
		msg.setFrom(from);
		synchronized (this) {
			conversationOf(from, msg.getTo()).addMessage(msg);
			for (String receiver : receivers) {
				if (!receiver.equals(from)) {
					conversationOf(receiver, group ? msg.getTo() : from).addMessage(msg);
				}
			}
		}
	}

	/** 当前用户与 username（用户名或群组id）的会话 */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	private EMConversation conversationOf(String owner, String id) {
		return conversations.computeIfAbsent(owner, k -> new HashMap<>())
				.computeIfAbsent(id, k -> new EMConversation());
	}

	private synchronized String passwordOf(String username) {
		return passwords.get(username);
	}

	boolean hasAccount(String username) {
		return passwordOf(username) != null;
	}

	String requireLogin() throws EaseMobException {
		String user = currentUser;
		if (user == null) {
			throw new EaseMobException(UNAUTHORIZED, "未登录");
		}
		return user;
	}
}
