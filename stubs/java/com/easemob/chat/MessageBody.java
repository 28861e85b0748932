/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the body of a chat message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
