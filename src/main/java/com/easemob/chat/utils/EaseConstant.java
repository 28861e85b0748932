/*
 * Shared values for chat types, intent extra keys and message attribute names, plus one runtime
 * flag.
 */
package com.easemob.chat.utils;

/**
 * 常量
 */
public class EaseConstant {

	/**
	 * The chat type codes are 1 for single, 2 for group and 3 for chat room.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CHAT_TYPE = "chatType";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
	public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
	public static final String EMOJITYPE = "emojitype";
	public static final String TXT_MSGTYPE = "txt_msgType";
	/**
	 * 是否加载魔法表情
	 */
	public static boolean isLoadBQMM = false;
	/**
	 *表情图片
	 */
	public static final String FACETYPE = "facetype";
}
