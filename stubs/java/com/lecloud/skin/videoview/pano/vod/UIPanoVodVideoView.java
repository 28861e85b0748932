/*
 * Plain stand-in for the LeCloud (乐视云) player skin, which can't be had here: the skinned on-demand
 * view for panoramic video, shown as UIVodVideoView (nothing is decoded or drawn).
 */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.skin.videoview.vod.UIVodVideoView;

public class UIPanoVodVideoView extends UIVodVideoView {

	public UIPanoVodVideoView(Context context) {
		super(context);
	}
}
