/*
 * Download states numbered 1 to 5: start, failed, succeeded, downloading, and a repeat download.
 */
package com.letv.ads.constant;

public interface DownLoadStateContant {

	public static final int STATE_DOWNLOAD_START = 1;
	public static final int STATE_DOWNLOAD_FAILED = 2;
	public static final int STATE_DOWNLOAD_SUCCEED = 3;
	public static final int STATE_DOWNLOADING = 4;
	public static final int STATE_DOWNLOADING_REPEAT = 5;

}
