/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: the player type that
 * the in-tree IMobileLivePlayer extends. No code calls a member of it.
 */
package com.lecloud.sdk.player;

public interface IMediaDataPlayer {
}
