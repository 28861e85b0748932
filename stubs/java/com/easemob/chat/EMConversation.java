/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: one user's conversation with
 * another user or a group, kept in memory by the EMChatManager stand-in.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<>();

	synchronized void addMessage(EMMessage msg) {
		if (messages.contains(msg)) {
			return;
		}
		messages.add(msg);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}
}
