/*
 * Signals an empty or null zip directory setting; message holds that value.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩文件的地址为空
 * 
 */
public class EmptyZipDirException extends UploadException {

    public EmptyZipDirException(String path) {
        super(path);
    }

}
