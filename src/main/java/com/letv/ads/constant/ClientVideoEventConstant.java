/*
 * Codes 1 to 7 for client video events, plus three string keys named for size, bitstream and
 * control-panel visibility. These codes do not overlap the 101 and up and 201 and up values in
 * ADEventConstant.
 */
package com.letv.ads.constant;

public interface ClientVideoEventConstant {
	
	public final static int MSG_VIDEO_START = 1;
	
	public final static int MSG_VIDEO_PAUSE = 2;
	
	public final static int MSG_VIDEO_RESUME = 3;
	
	public final static int MSG_VIDEO_DESORY = 4;
	
	public final static int MSG_VIDEO_SIZE_CHANGE = 5;
	
	public final static int MSG_VIDEO_BITSTREAM_CHANGE = 6;
	
	public final static int MSG_VIDEO_CONTROLPANEL_VISIBLE_CHANGE = 7;

	public final static String size = "video_size";
	
	public final static String BITSTREAM = "bit_stream";
	
	public final static String CONTROLPANEL_VISIBLE = "control_panel_visible";

}
