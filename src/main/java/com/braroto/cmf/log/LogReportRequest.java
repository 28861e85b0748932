/*
 * Holds the settings for one log upload plus a cancel flag. A null contact or remarks becomes an
 * empty string, so later readers need no null checks.
 */
package com.braroto.cmf.log;

import com.lecloud.uploadservice.UploadStatusListener;

public class LogReportRequest {
	public final boolean internal;					// 是否为内部调用
	public final String contact;
	public final String remarks;
	public final String uploadId;
	public final UploadStatusListener listener;
	/**
	 * Volatile because cancel and isCanceled may be called from different threads.
	 */
	private volatile boolean mCanceled = false;
	
	public LogReportRequest(boolean internal, String contact, String remarks, 
			String uploadId, UploadStatusListener listener) {
		this.internal = internal;
		this.contact = ((contact == null) ? "" : contact);
		this.remarks = ((remarks == null) ? "" : remarks);
		this.uploadId = uploadId;
		this.listener = listener;
	}
	
	public final void cancel() {
		mCanceled = true;
	}
	
	public boolean isCanceled() {
		return mCanceled;
	}
}
