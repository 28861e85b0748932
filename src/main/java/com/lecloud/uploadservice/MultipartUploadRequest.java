package com.lecloud.uploadservice;

import com.lecloud.uploadservice.consts.Consts.ErrorCode;
import com.lecloud.uploadservice.consts.Consts.ErrorMessage;
import com.lecloud.uploadservice.utils.UploaderLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 方式上传一个文件及其参数，由 UploadService 在后台执行
 * 
 */
public class MultipartUploadRequest {

    private static final String FILE_PARAMETER_NAME = "file";
    private static final String LINE_END = "\r\n";
    private static final int BUFFER_SIZE = 8192;

    /**
     * 上传任务参数
     */
    public static class UploadTaskParameters {
        private final String id;
        private final String serverUrl;
        private String filePath;
        private String fileName;
        private Map<String, String> requestParameters;
        private boolean autoDeleteFiles;

        UploadTaskParameters(String id, String serverUrl) {
            this.id = id;
            this.serverUrl = serverUrl;
        }

        public String getId() {
            return id;
        }
    }

    protected final UploadTaskParameters params;
    protected UploadStatusListener listener;
    private volatile boolean cancelled;

    public MultipartUploadRequest(String uploadId, String serverUrl) {
        params = new UploadTaskParameters(uploadId == null ? UUID.randomUUID().toString() : uploadId, serverUrl);
    }

    public void setUploadStatusListener(UploadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 上传成功后删除上传的文件
     */
    public void setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDeleteFiles) {
        params.autoDeleteFiles = autoDeleteFiles;
    }

    /**
     * 开始上传，返回上传任务 id
     */
    public String startUpload(String filePath, String fileName, Map<String, String> uploadParams) {
        params.filePath = filePath;
        params.fileName = fileName;
        params.requestParameters = uploadParams;
        UploadService.startUpload(this);
        return params.getId();
    }

    void cancel() {
        cancelled = true;
    }

    /**
     * 在后台线程执行上传
     */
    void upload() {
        String id = params.getId();
        if (cancelled) {
            if (listener != null) {
                listener.onCancelled(id);
            }
            return;
        }
        File file = new File(params.filePath);
        String boundary = "-------" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            byte[] head = getHead(boundary);
            byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
            long total = head.length + file.length() + tail.length;
            connection = (HttpURLConnection) new URL(params.serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            UploaderLog.i("Start upload {0} to {1}", file.getAbsolutePath(), params.serverUrl);
            OutputStream out = connection.getOutputStream();
            out.write(head);
            long sent = head.length;
            int lastProgress = -1;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (cancelled) {
                        UploaderLog.i("Upload {0} cancelled", id);
                        if (listener != null) {
                            listener.onCancelled(id);
                        }
                        return;
                    }
                    out.write(buffer, 0, count);
                    sent += count;
                    int progress = (int) (sent * 100 / total);
                    if (progress != lastProgress && listener != null) {
                        listener.onProgress(id, progress);
                    }
                    lastProgress = progress;
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();
            int responseCode = connection.getResponseCode();
            UploaderLog.i("Upload {0} finished with response code {1}", id, responseCode);
            if (responseCode / 100 != 2) {
                if (listener != null) {
                    listener.onError(id, ErrorCode.SERVER_ERROR, ErrorMessage.SERVER_ERROR);
                }
                return;
            }
            if (params.autoDeleteFiles) {
                file.delete();
            }
            if (listener != null) {
                listener.onProgress(id, 100);
                listener.onCompleted(id);
            }
        } catch (IOException e) {
            UploaderLog.e(e, "Upload {0} failed", id);
            if (listener != null) {
                listener.onError(id, ErrorCode.UPLOAD_ERROR, ErrorMessage.UPLOAD_ERROR);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 参数部分和文件部分的头
     */
    private byte[] getHead(String boundary) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params.requestParameters != null) {
            for (Map.Entry<String, String> entry : params.requestParameters.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                builder.append("--").append(boundary).append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                        .append(LINE_END).append(LINE_END)
                        .append(entry.getValue()).append(LINE_END);
            }
        }
        builder.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"").append(FILE_PARAMETER_NAME)
                .append("\"; filename=\"").append(params.fileName).append("\"").append(LINE_END)
                .append("Content-Type: application/zip").append(LINE_END).append(LINE_END);
        return builder.toString().getBytes("UTF-8");
    }
}
