package com.meldavo.guoguo.ui;

import com.meldavo.guoguo.ui.opencourse.PlayActivity;

/**
 * 播放首页传来的点播视频（data），与课程视频同一个播放页
 */
public class PlayTActivity extends PlayActivity {
}
