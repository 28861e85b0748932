/*
 * Signals the zip output directory could not be created; message holds its path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 创建压缩目录失败
 * 
 */
public class CreateZipDirException extends UploadException {
    public CreateZipDirException(String path) {
        super(path);
    }
}
