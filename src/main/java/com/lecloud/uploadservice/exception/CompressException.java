/*
 * Wraps the cause thrown while writing a file into the zip archive.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩错误
 * 
 */
public class CompressException extends UploadException {

    public CompressException(Throwable throwable) {
        super(throwable);
    }

}
