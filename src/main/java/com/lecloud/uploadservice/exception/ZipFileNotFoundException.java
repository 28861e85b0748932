/*
 * Signals the zip output file could not be opened; message holds its path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩文件不存在
 * 
 */
public class ZipFileNotFoundException extends UploadException {
    public ZipFileNotFoundException(String path) {
        super(path);
    }
}
