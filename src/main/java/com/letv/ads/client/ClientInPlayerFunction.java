/*
 * Abstract base of player hooks the ad side can call: back, orientation switch, skip, pause and
 * resume, play-state checks, timestamps and player bounds. Every method has a default body, so a
 * subclass overrides only what its player supports. By default the time queries return 0, the
 * state checks return false, and the actions do nothing.
 */
package com.letv.ads.client;

import android.graphics.Rect;

public abstract class ClientInPlayerFunction {

    /**
     * 返回按钮点击
     */
    public void backClick(){

    }

    /**
     * 切换竖屏横屏
     */
    public void switchScreenOriention(){

    }

    /**
     * 跳过按钮点击
     */
    public void skipAD(){

    }
    /**
     * 获取视频当前播放时的时间戳
     */
    public long getVideoCurrentTime(){
        return 0l;
    }
    /**
     * 获取广告当前播放时的时间戳
     */
    public long getADCurrentTime(){
        return 0l;
    }
    /**
     * 是否广告正在播放
     */
    public boolean isADPlaying(){
        return false;
    }
    /**
     * 是否广告是否暂停
     */
    public boolean isADPaused(){
        return false;
    }

    /**
     * 暂停播放器
     */
    public void pauseVideo(){

    }
    /**
     * 恢复播放
     */
    public void resumeVideo(){

    }

    /**
     * 获取播放器矩形
     */
    public Rect getPlayerRect(){

        // By default this returns a new all-zero Rect rather than null, and each call creates a
        // fresh object.
        return new Rect();
    }

}
