/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the body of a text message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
