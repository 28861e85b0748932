package com.lecloud.uploadservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传服务：在后台线程执行上传任务
 * 
 */
public class UploadService extends Service {

    private static final String EXTRA_UPLOAD_ID = "upload_id";
    private static final String ZIP_DIR_NAME = "upload_zip";

    private static final Map<String, MultipartUploadRequest> sUploads = new ConcurrentHashMap<String, MultipartUploadRequest>();
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    private static Context sContext;
    private static String sZipDir;

    /**
     * 初始化上传服务
     * 
     * @param zipDir 压缩文件目录，为 null 时用应用的缓存目录
     */
    public static void doInit(Context context, String zipDir) {
        sContext = context.getApplicationContext();
        sZipDir = zipDir != null ? zipDir : new File(sContext.getCacheDir(), ZIP_DIR_NAME).getAbsolutePath();
    }

    public static String getZipDir() {
        return sZipDir;
    }

    static void startUpload(MultipartUploadRequest request) {
        String uploadId = request.params.getId();
        sUploads.put(uploadId, request);
        sContext.startService(new Intent(sContext, UploadService.class).putExtra(EXTRA_UPLOAD_ID, uploadId));
    }

    public static void stopUpload(String uploadId) {
        MultipartUploadRequest request = sUploads.get(uploadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void stopAllUploads() {
        for (MultipartUploadRequest request : sUploads.values()) {
            request.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String uploadId = intent.getStringExtra(EXTRA_UPLOAD_ID);
        final MultipartUploadRequest request = sUploads.get(uploadId);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.upload();
                sUploads.remove(uploadId);
                if (sUploads.isEmpty()) {
                    stopSelf();
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
