/*
 * Signals an upload file above the size limit; carries no message.
 */
package com.lecloud.uploadservice.exception;

/**
 * 上传文件超过限定大小
 */
public class FileSizeExceedLimitException extends UploadException {

	public FileSizeExceedLimitException(){
		super();
	}
	
}
