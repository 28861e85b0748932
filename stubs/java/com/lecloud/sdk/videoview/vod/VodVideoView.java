/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: the on-demand (点播)
 * video view, played as BaseMediaDataVideoView plays.
 */
package com.lecloud.sdk.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {

	public VodVideoView(Context context) {
		super(context);
	}
}
