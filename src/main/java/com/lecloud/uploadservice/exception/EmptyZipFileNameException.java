package com.lecloud.uploadservice.exception;

/**
 * 压缩文件名为空
 * 
 */
public class EmptyZipFileNameException extends UploadException {

}
