/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here (no video decoding on
 * these machines): a view holding a surface that takes its data source and reports to its listener, on
 * the main thread, the player events a real player gives: prepared (208) once it has a data source, and
 * the start of rendering (206 with status_code 500006) once started. Nothing is decoded or drawn.
 */
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaDataVideoView extends FrameLayout implements IMediaDataVideoView {

	/** 播放器事件：播放信息，bundle 的 status_code 说明是什么信息 */
	private static final int PLAY_INFO = 206;
	/** 播放器事件：准备完成 */
	private static final int PLAY_PREPARED = 208;
	/** 播放信息：开始渲染画面 */
	private static final int RENDERING_START = 500006;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BaseSurfaceView surfaceView;
	private VideoViewListener videoViewListener;
	private Bundle dataSource;

	public BaseMediaDataVideoView(Context context) {
		super(context);
		surfaceView = new BaseSurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ISurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	public void setVideoViewListener(VideoViewListener listener) {
		videoViewListener = listener;
	}

	@Override
	public void setDataSource(String path) {
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		setDataSource(bundle);
	}

	@Override
	public void setDataSource(Bundle bundle) {
		dataSource = bundle;
		report(PLAY_PREPARED, new Bundle());
	}

	@Override
	public void onStart() {
		if (dataSource != null) {
			Bundle info = new Bundle();
			info.putInt("status_code", RENDERING_START);
			report(PLAY_INFO, info);
		}
	}

	/** 丢掉数据源和还没报告的事件 */
	@Override
	public void resetPlayer() {
		handler.removeCallbacksAndMessages(null);
		dataSource = null;
	}

	/** 不解码，没有要暂停的播放 */
	@Override
	public void onPause() {
	}

	/** 不解码，没有要恢复的播放 */
	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		resetPlayer();
		videoViewListener = null;
	}

	/** 不解码，没有画面随屏幕方向调整 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void report(final int event, final Bundle bundle) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (videoViewListener != null) {
					videoViewListener.onStateResult(event, bundle);
				}
			}
		});
	}
}
