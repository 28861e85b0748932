/*
 * Plain stand-in for the LeCloud (乐视云) player skin, which can't be had here: the on-demand video view
 * with the skin's title bar showing the video's title.
 */
package com.lecloud.skin.videoview.vod;

import android.content.Context;
import android.widget.TextView;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class UIVodVideoView extends VodVideoView {

	private final TextView titleView;

	public UIVodVideoView(Context context) {
		super(context);
		titleView = new TextView(context);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setVideoTitle(String title) {
		titleView.setText(title);
	}
}
