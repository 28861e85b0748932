/*
 * Plain stand-in for the LeCloud (乐视云) video player SDK, which can't be had here: the surface a video
 * view draws on (see BaseSurfaceView).
 */
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
