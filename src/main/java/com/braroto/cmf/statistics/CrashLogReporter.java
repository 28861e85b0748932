/*
 * Gathers crash dump files written by the lecplayer plugin and uploads each one as its own upload
 * task, but only over ethernet or Wi-Fi. doInit sets the shared context, starts UploadService and
 * creates the map from upload task id to file path, so it must run before startReportTask or
 * stopReportTask. startReportTask builds a URL query from RequestParams and form fields from
 * PostParams for each file, then records the task id. The shared listener looks up that map and
 * deletes a file once its upload completes. stopReportTask empties the map and stops every upload.
 */
package com.braroto.cmf.statistics;

import android.content.Context;

import com.lecloud.uploadservice.LogUploadRequest;
import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.plugin.PluginManager;
import com.braroto.cmf.utils.DomainHelper;
import com.braroto.cmf.utils.HttpUtils;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.NetworkUtils;
import com.braroto.cmf.utils.SPHelper;
import com.braroto.cmf.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashLogReporter {

    /**
     * Lazily created by getInstance; the check-then-create is not synchronized.
     */
    private static CrashLogReporter sInstance;

    private static Context sContext;

    /**
     * Maps the task id from LogUploadRequest.startUpload to the absolute path of the dump file it
     * sends. The listener reads it to find which file to delete. It is null until doInit runs.
     */
    private static Map<String, String> sTaskFileMap;

    /**
     * Read once, when the singleton is built, so the domain must be set up before the first
     * getInstance call.
     */
    private final String serverUrl = DomainHelper.getInstance().getCmfCrashUrl();

    private final RequestParams requestParams;

    private final PostParams postParams;

    /**
     * Shared by every upload that startReportTask starts. Each callback finds its file through
     * sTaskFileMap, so a task whose id was not recorded, or was cleared by stopReportTask, is only
     * ignored.
     */
    private static final UploadStatusListener UPLOAD_STATUS_LISTENER = new UploadStatusListener() {

        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {}

        @Override
        public void onProgress(String uploadId, int progress) {}

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            String dumpLogFilePath = sTaskFileMap.get(uploadId);
            if (!StringUtils.isEmpty(dumpLogFilePath)) {
                Logger.i("Dump log file %s upload error due to: %s", dumpLogFilePath, errMsg);
            }
        }

        @Override
        public void onCompleted(String uploadId) {
            String dumpLogFilePath = sTaskFileMap.get(uploadId);
            if (!StringUtils.isEmpty(dumpLogFilePath)) {
                Logger.i("Dump log file %s upload success", dumpLogFilePath);
                // Delete successfully uploaded file
                File file = new File(dumpLogFilePath);
                // The return value of delete is not checked, so the log line below is written even
                // if the file is still there.
                file.delete();
                Logger.i("Delete dump log file: %s", dumpLogFilePath);
            }
        }

        @Override
        public void onCancelled(String uploadId) {
            String dumpLogFilePath = sTaskFileMap.get(uploadId);
            if (!StringUtils.isEmpty(dumpLogFilePath)) {
                Logger.i("Dump log file %s upload canceled", dumpLogFilePath);
            }
        }
    };

    private CrashLogReporter() {
        requestParams = new RequestParams();
        postParams = new PostParams();
    }

    public static void doInit(Context context) {
        sContext = context;
        // Passes null as the second argument to UploadService.doInit.
        UploadService.doInit(sContext, null);
        // Calling doInit again replaces the map, so ids recorded before that call are no longer
        // found by the listener.
        sTaskFileMap = new HashMap<String, String>();
        Logger.i("CrashLogReporter init");
    }

    public static CrashLogReporter getInstance() {
        if (sInstance == null) {
            sInstance = new CrashLogReporter();
        }
        return sInstance;
    }

    /**
     * Returns false when the network is not ethernet or Wi-Fi, or when the dump directory is unset
     * or missing. It returns true when the directory is empty or once every file's upload has been
     * started. A true result does not mean the uploads finished; results come later through the
     * listener.
     */
    public boolean startReportTask() {
        // Only report over ethernet or wifi
        NetworkUtils.detectNetwork(sContext);
        if (!NetworkUtils.isEthernetNetwork() && !NetworkUtils.isWifiNetwork()) {
            Logger.i("Network unavailable, abandon report task");
            return false;
        }
        String lecplayerDumpLogPath = PluginManager.getLecPlayerDmpLogPath(sContext);
        // Check lecplayer dump log dir
        if (StringUtils.isEmpty(lecplayerDumpLogPath)) {
            Logger.e("Empty lecplayer dump path");
            return false;
        }
        File lecplayerDumpDir = new File(lecplayerDumpLogPath);
        if (!lecplayerDumpDir.exists()) {
            Logger.e("Lecplayer dump log path not exist");
            return false;
        }
        // Start to report detected dump logs
        if (lecplayerDumpDir.listFiles().length < 1) {
            Logger.i("Lecplayer dump log not exist, task complete");
            return true;
        }
        for (File dumpLogFile : lecplayerDumpDir.listFiles()) {
            // Subdirectories are skipped. Only plain files in the top level are uploaded.
            if (dumpLogFile.isDirectory()) {
                continue;
            }
            // requestParams is shared across iterations and its fields are overwritten for each
            // file. Fields the loop does not set keep whatever callers gave through
            // getRequestParams.
            requestParams.setAction(RequestParams.ACTION_LECPLAYER_CRASH);
            // lastModified is in milliseconds; dividing by 1000 gives whole seconds, so 1500 ms
            // becomes 1.
            requestParams.setCrashTs(dumpLogFile.lastModified() / 1000); // set file
                                                                         // modified
                                                                         // time
            // get file extension as description
            requestParams.setCrashDescription(dumpLogFile.getName()
                    .substring(dumpLogFile.getName().lastIndexOf(".") + 1));
            String url = serverUrl + requestParams.getEncodedParams();
            Logger.i("Server url: " + url);

            LogUploadRequest logUploadRequest = new LogUploadRequest(url);
            logUploadRequest.setUploadStatusListener(UPLOAD_STATUS_LISTENER);
            // Two paths are sent: the dump file itself and the directory stored under "log_dir" in
            // SPHelper.
            String taskId = logUploadRequest.startUpload(new String[] {
                    dumpLogFile.getAbsolutePath(), SPHelper.getInstance(sContext).getString("log_dir")
            }, postParams.convertToMap(), null);
            // An empty task id is not recorded, so the listener will not delete that file even if
            // its upload finishes.
            if (!StringUtils.isEmpty(taskId)) {
                sTaskFileMap.put(taskId, dumpLogFile.getAbsolutePath());
            }
            Logger.i("Start upload task, dump log file: " + dumpLogFile.getAbsolutePath());
        }
        return true;
    }

    /**
     * Clears the map before stopping uploads, so callbacks from the stopped tasks no longer find a
     * file path.
     */
    public void stopReportTask() {
        sTaskFileMap.clear();
        UploadService.stopAllUploads();
        Logger.i("Crash report task stopped");
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public PostParams getPostParams() {
        return postParams;
    }

    /**
     * Builds the URL query string appended to serverUrl. The values come from the setters, except
     * "act", which comes from the action code, and "time", which is taken fresh on each encode.
     */
    public static class RequestParams {

        public static final int ACTION_LECPLAYER_CRASH = 1;

        public static final int ACTION_CDE_CRASH = 2;

        public static final int ACTION_LIVESDK_CRASH = 3;

        private int action;

        private String p1;

        private String p2;

        private String platId;

        private String splatId;

        private String channel;

        private String customerId;

        private long reportTs;

        private String deviceId;

        private String mac;

        private String appId;

        private String deviceType;

        private String crashDescription;

        private long crashTs;

        /**
         * Kept between calls and written again by each getEncodedParams, so every key is
         * overwritten with the current field values.
         */
        private final Map<String, String> paramMap = new HashMap<String, String>();

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getP1() {
            return p1;
        }

        public void setP1(String p1) {
            this.p1 = p1;
        }

        public String getP2() {
            return p2;
        }

        public void setP2(String p2) {
            this.p2 = p2;
        }

        public String getPlatId() {
            return platId;
        }

        public void setPlatId(String platId) {
            this.platId = platId;
        }

        public String getSplatId() {
            return splatId;
        }

        public void setSplatId(String splatId) {
            this.splatId = splatId;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public long getReportTs() {
            return reportTs;
        }

        public void setReportTs(long reportTs) {
            this.reportTs = reportTs;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getCrashDescription() {
            return crashDescription;
        }

        public void setCrashDescription(String crashDescription) {
            this.crashDescription = crashDescription;
        }

        public long getCrashTs() {
            return crashTs;
        }

        public void setCrashTs(long crashTs) {
            this.crashTs = crashTs;
        }

        /**
         * Keys follow HashMap iteration order, not the order they are put in. Null values are
         * written as an empty value, like "mac=", and the rest go through
         * HttpUtils.getEncodedParam. For example, with p1 "x" and mac null, the output holds
         * "p1=x" and "mac=" joined by '&'.
         */
        public String getEncodedParams() {
            // "act" is only written for the three known action codes.
            if (action == ACTION_LECPLAYER_CRASH) {
                paramMap.put("act", "pf");
            } else if (action == ACTION_CDE_CRASH) {
                paramMap.put("act", "cde");
            } else if (action == ACTION_LIVESDK_CRASH) {
                paramMap.put("act", "pl");
            }
            paramMap.put("p1", p1);
            paramMap.put("p2", p2);
            paramMap.put("platid", platId);
            paramMap.put("splatid", splatId);
            paramMap.put("ch", channel);
            paramMap.put("custid", customerId);
            // Report time in seconds, taken when the query is encoded rather than stored in
            // reportTs.
            paramMap.put("time", (System.currentTimeMillis() / 1000) + "");
            paramMap.put("did", deviceId);
            paramMap.put("mac", mac);
            paramMap.put("appid", appId);
            paramMap.put("dt", deviceType);
            paramMap.put("cdesc", crashDescription);
            paramMap.put("ctime", crashTs + "");

            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue() == null ? "" : HttpUtils
                                .getEncodedParam(entry.getValue()))
                        .append(iterator.hasNext() ? "&" : "");
            }
            return builder.toString();
        }
    }

    /**
     * Form fields sent with each crash upload, turned into a map by convertToMap.
     */
    public static class PostParams {

        private String type;

        private String sessionId;

        private String mac;

        private String ip;

        private String imei;

        private String uid;

        private String appId;

        private String cdeVersion;

        private String geo;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getCdeVersion() {
            return cdeVersion;
        }

        public void setCdeVersion(String cdeVersion) {
            this.cdeVersion = cdeVersion;
        }

        public String getGeo() {
            return geo;
        }

        public void setGeo(String geo) {
            this.geo = geo;
        }

        /**
         * Builds a new map on each call. uid, cdever and geo are left out when empty; the other
         * keys are always put, even when their values are null.
         */
        public Map<String, String> convertToMap() {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("type", type);
            paramMap.put("sessionid", sessionId);
            paramMap.put("mac", mac);
            paramMap.put("ip", ip);
            paramMap.put("imei", imei);
            if (!StringUtils.isEmpty(uid)) {
                paramMap.put("uid", uid);
            }
            paramMap.put("appid", appId);
            if (!StringUtils.isEmpty(cdeVersion)) {
                paramMap.put("cdever", cdeVersion);
            }
            if (!StringUtils.isEmpty(geo)) {
                paramMap.put("geo", geo);
            }
            return paramMap;
        }
    }
}
