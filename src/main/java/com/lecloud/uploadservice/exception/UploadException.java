/*
 * Checked base exception for upload failures; each constructor passes its message or cause
 * straight to Exception.
 */
package com.lecloud.uploadservice.exception;

/**
 * 上传相关异常的父类
 * 
 */
public class UploadException extends Exception {

    public UploadException() {
        super();
    }

    public UploadException(String detailMessage) {
        super(detailMessage);
    }

    public UploadException(Throwable throwable) {
        super(throwable);
    }

}
