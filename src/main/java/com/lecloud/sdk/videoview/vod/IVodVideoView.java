/*
 * Media-data video view contract that adds the trial-viewing duration and a getNeedbuy integer.
 */
package com.lecloud.sdk.videoview.vod;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

public interface IVodVideoView extends IMediaDataVideoView{
	 // 获取试看时长
    public int getTryLookTime();
    
    public int getNeedbuy();
}
