/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: a chat message, as sent and
 * kept by the in-memory chat server (see EMChatManager).
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId;
	private MessageBody body;
	private final Map<String, Object> attributes = new HashMap<>();

	private EMMessage(Type type) {
		this.type = type;
	}

	/** 由当前用户发出的消息 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}
}
