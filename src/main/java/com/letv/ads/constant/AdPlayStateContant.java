/*
 * Ad play states. Loading is 0, so an int field left at its Java default reads as loading, not
 * idle. Errors are -1.
 */
package com.letv.ads.constant;

public interface AdPlayStateContant {

    public static final int PLAY_STATE_LOADING = 0;
    public static final int PLAY_STATE_IDLE = 1;
    public static final int PLAY_STATE_PREPARED = 2;
    public static final int PLAY_STATE_STARTED = 3;
    public static final int PLAY_STATE_COMPLETE = 4;

    public static final int PLAY_STATE_ERROR = -1;

}
