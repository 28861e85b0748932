package com.lecloud.uploadservice;

/**
 * 上传状态回调
 * 
 */
public interface UploadStatusListener {

    void onProgress(String uploadId, int progress);

    void onGetHelpNumber(String uploadId, String helpNumber);

    void onError(String uploadId, int errCode, String errMsg);

    void onCompleted(String uploadId);

    void onCancelled(String uploadId);
}
