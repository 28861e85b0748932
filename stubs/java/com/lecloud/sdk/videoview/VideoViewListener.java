/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: what a video view
 * reports to its screen (see BaseMediaDataVideoView for the events the stand-in reports).
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {

	void onStateResult(int event, Bundle bundle);

	/** 清晰度列表（档位 → 名称），返回要播放的档位 */
	String onGetVideoRateList(LinkedHashMap<String, String> rates);
}
