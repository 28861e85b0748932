/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: a video view that
 * plays a data source (see BaseMediaDataVideoView).
 */
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;
import android.os.Bundle;

public interface IMediaDataVideoView {

	void setVideoViewListener(VideoViewListener listener);

	void setDataSource(String path);

	void setDataSource(Bundle bundle);

	void resetPlayer();

	void onStart();

	void onResume();

	void onPause();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);
}
