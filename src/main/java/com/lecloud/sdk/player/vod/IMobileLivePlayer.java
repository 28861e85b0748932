/*
 * Media-data player contract that adds starting and stopping stream recording, each returning an
 * int.
 */
package com.lecloud.sdk.player.vod;

import com.lecloud.sdk.player.IMediaDataPlayer;

public interface IMobileLivePlayer extends IMediaDataPlayer{

	/**
	 * 停止录制
	 */
	public int stopRecordStreamer();

	/**
	 * 开始录制
	 */
	public int startRecordStreamer(String streamTitle, String streamDesc);
	
	
}
