/*
 * Factory contract: open a connection to a URL using the given HTTP method string.
 */
package com.lecloud.uploadservice.http;

import java.io.IOException;

/**
 * 创建一个到服务器的连接
 * 
 */
public interface HttpStack {
    HttpConnection createNewConnection(String urlString, String httpVerb) throws IOException;
}
