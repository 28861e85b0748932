/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: a group of the in-memory chat
 * server (see EMGroupManager).
 */
package com.easemob.chat;

import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final List<String> members;

	EMGroup(String groupId, String groupName, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
