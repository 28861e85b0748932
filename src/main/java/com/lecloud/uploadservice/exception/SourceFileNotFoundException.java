/*
 * Signals an upload path that does not exist; message holds that path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 上传文件不存在
 * 
 */
public class SourceFileNotFoundException extends UploadException {

    public SourceFileNotFoundException(String path) {
        super(path);
    }

}
