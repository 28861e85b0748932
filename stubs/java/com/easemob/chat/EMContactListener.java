/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: what the chat server tells the
 * signed-in user about contacts (see EMContactManager).
 */
package com.easemob.chat;

public interface EMContactListener {

	/** username 邀请当前用户加为好友 */
	void onContactInvited(String username, String reason);
}
