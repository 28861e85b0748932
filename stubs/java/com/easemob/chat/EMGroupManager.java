/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the chat server's groups,
 * kept in memory in this JVM.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** 服务器上的群组：群组id → 群组 */
	private final Map<String, EMGroup> groups = new HashMap<>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 群组都在内存中，无需从本地加载 */
	public void loadAllGroups() {
	}

	/** 当前用户建群，成员是当前用户和 members */
	public synchronized EMGroup createPrivateGroup(String groupName, String[] members) throws EaseMobException {
		String owner = EMChatManager.getInstance().requireLogin();
		List<String> all = new ArrayList<>();
		all.add(owner);
		for (String member : members) {
			if (!EMChatManager.getInstance().hasAccount(member)) {
				throw new EaseMobException(EMChatManager.NOT_FOUND, "用户不存在");
			}
			if (!all.contains(member)) {
				all.add(member);
			}
		}
		EMGroup group = new EMGroup(String.valueOf(groups.size() + 1), groupName, all);
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** 当前用户所在的群组 */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
				mine.add(group);
			}
		}
		return mine;
	}

	/** 群组不存在时为 null */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}
}
