/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the body of a command (CMD)
 * message, which carries an action name instead of text.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	private final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}
}
