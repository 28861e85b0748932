package com.meldavo.guoguo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条
 */
public class PlayerSeekBar extends SeekBar {

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
