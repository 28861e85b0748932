/*
 * Plain stand-in for the LeCloud (乐视云) player skin, which can't be had here: the on-demand view for
 * panoramic video, played as VodVideoView plays (nothing is decoded or drawn).
 */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class PanoVodVideoView extends VodVideoView {

	public PanoVodVideoView(Context context) {
		super(context);
	}
}
