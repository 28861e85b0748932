/*
 * Signals an upload file or directory that cannot be read; message holds its path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 无权访问上传的目录或文件
 * 
 */
public class SourceFileAcceessException extends UploadException {

    public SourceFileAcceessException(String path) {
        super(path);
    }

}
