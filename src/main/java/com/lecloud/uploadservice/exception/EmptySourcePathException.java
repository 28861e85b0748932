package com.lecloud.uploadservice.exception;

/**
 * 上传路径为空
 * 
 */
public class EmptySourcePathException extends UploadException {

}
