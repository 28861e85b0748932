/*
 * Signals an upload source directory with no entries; message holds its path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 上传目录为空
 * 
 */
public class EmptySourceDirException extends UploadException {

    public EmptySourceDirException(String path) {
        super(path);
    }

}
