/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the chat server's contacts,
 * kept in memory in this JVM. addContact leaves an invitation that the invited user's contact listener
 * gets when that user signs in, and that user accepts with acceptInvitation.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** 服务器上的好友：用户名 → 好友用户名 */
	private final Map<String, List<String>> contacts = new HashMap<>();
	/** 待处理的好友邀请：被邀请人 → (邀请人 → 理由) */
	private final Map<String, Map<String, String>> invitations = new HashMap<>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/** 向 toAddUsername 发出好友邀请 */
	public synchronized void addContact(String toAddUsername, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().requireLogin();
		if (me.equals(toAddUsername) || !EMChatManager.getInstance().hasAccount(toAddUsername)) {
			throw new EaseMobException(EMChatManager.NOT_FOUND, "用户不存在");
		}
		invitations.computeIfAbsent(toAddUsername, k -> new LinkedHashMap<>()).put(me, reason);
	}

	/** 同意 username 的好友邀请，双方成为好友 */
	public synchronized void acceptInvitation(String username) throws EaseMobException {
		String me = EMChatManager.getInstance().requireLogin();
		Map<String, String> mine = invitations.get(me);
		if (mine == null || !mine.containsKey(username)) {
			throw new EaseMobException(EMChatManager.NOT_FOUND, "没有该用户的好友邀请");
		}
		mine.remove(username);
		contactsOf(me).add(username);
		contactsOf(username).add(me);
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<>(contactsOf(EMChatManager.getInstance().requireLogin()));
	}

	/** 没有把用户加入黑名单的调用，黑名单总是空的 */
	public List<String> getBlackListUsernames() {
		return Collections.emptyList();
	}

	public synchronized void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** 用户登录后，把发给他的好友邀请交给联系人监听 */
	void deliverInvitations(String username) {
		Map<String, String> pending;
		EMContactListener listener;
		synchronized (this) {
			pending = new LinkedHashMap<>(invitations.getOrDefault(username, Collections.emptyMap()));
			listener = contactListener;
		}
		if (listener != null) {
			for (Map.Entry<String, String> invitation : pending.entrySet()) {
				listener.onContactInvited(invitation.getKey(), invitation.getValue());
			}
		}
	}

	private List<String> contactsOf(String username) {
		return contacts.computeIfAbsent(username, k -> new ArrayList<>());
	}
}
