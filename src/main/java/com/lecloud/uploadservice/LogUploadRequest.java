/*
 * Bundles a set of log files into one zip archive and hands that archive to the inherited
 * multipart upload. The caller's name or the upload id names the archive. Any UploadException,
 * from compressing or from starting the upload, goes to the listener as a compression error, and
 * null is returned.
 */
package com.lecloud.uploadservice;

import com.lecloud.uploadservice.consts.Consts.ErrorCode;
import com.lecloud.uploadservice.consts.Consts.ErrorMessage;
import com.lecloud.uploadservice.exception.UploadException;
import com.lecloud.uploadservice.utils.Utils;
import com.lecloud.uploadservice.utils.ZipCompressor;

import java.util.Map;

public class LogUploadRequest extends MultipartUploadRequest {

    private static final String ZIP_FILE_EXTENSION = ".zip";

    /**
     * Byte limit handed to the compressor: 11 * 1024 * 1024 = 11534336.
     */
    private static final int MAX_MODULE_SIZE = 11 * 1024 * 1024;

    public LogUploadRequest(String serverUrl) {
        super(null, serverUrl);
    }

    public LogUploadRequest(String uploadId, String serverUrl) {
        super(uploadId, serverUrl);
    }


    public String startUpload(String[] filePaths, Map<String, String> uploadParams, String zipName) {
        String zipPath = null;
        try {
            String compressName;
            if (Utils.isEmpty(zipName)) {
                // With no name given, an upload id "abc" yields "abc.zip".
                compressName = params.getId() + ZIP_FILE_EXTENSION;
            } else {
                compressName = zipName + ZIP_FILE_EXTENSION;
            }
            ZipCompressor zipCompressor = new ZipCompressor(UploadService.getZipDir(), compressName);
            zipPath = zipCompressor.compressExe(filePaths, MAX_MODULE_SIZE);
            return super.startUpload(zipPath, compressName, uploadParams);
        } catch (UploadException e) {
            // Without a listener, the null return is the only sign of failure.
            if (listener != null) {
                listener.onError(params.getId(), ErrorCode.COMPRESS_ERROR, ErrorMessage.COMPRESS_ERROR);
            }
            return null;
        }
    }

}
