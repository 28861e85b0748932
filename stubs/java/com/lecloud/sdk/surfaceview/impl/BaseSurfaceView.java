/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: the surface of a
 * video view. No video is decoded, so nothing is drawn on it and its display settings change nothing.
 */
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends SurfaceView implements ISurfaceView {

	public BaseSurfaceView(Context context) {
		super(context);
	}

	/** 不解码，没有画面可缩放 */
	public void setDisplayMode(int displayMode) {
	}

	/** 不解码，没有画面可缩放 */
	public void onVideoSizeChanged(int width, int height) {
	}
}
