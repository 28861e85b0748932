package com.lecloud.uploadservice.http;

/**
 * 到服务器的一个连接
 * 
 */
public interface HttpConnection {
}
