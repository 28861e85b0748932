package com.braroto.cmf.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lecloud.uploadservice.LogUploadRequest;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.CmfHelper;
import com.braroto.cmf.common.SilentTask;
import com.braroto.cmf.log.LogReportRequest;
import com.braroto.cmf.log.LogReporter;
import com.braroto.cmf.utils.DeviceUtils;
import com.braroto.cmf.utils.DomainHelper;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.NetworkUtils;
import com.braroto.cmf.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class LogReportTask extends SilentTask {

    /**
     * The port comes from getCdePort, and contact and remarks are URL-encoded before they are
     * filled in.
     */
    private static final String FORMAT_SUPPORT_OPEN_URL = "http://127.0.0.1:%s/support/open?duration=%s&frequency=%s&taskid=%s&sessionId=%s&contact=%s&remarks=%s";

    private final LogReportRequest mRequest;

    private final UploadStatusListener mListener;

    /**
     * Set by each parseLogConnectionData call; runInBackground reads it right after to decide
     * whether to repeat the post.
     */
    private String mRedirectToUrl;

    public LogReportTask(LogReportRequest request, UploadStatusListener listener) {
        mRequest = request;
        mListener = listener;
    }

    /**
     * Every exit reports to mListener: onCancelled, onError (19 when the task query gets no
     * response, 20 when no session id is found), onCompleted when there is no usable task, or
     * onGetHelpNumber before the upload starts. Geo errors are swallowed and the steps go on
     * without geo.
     */
    @Override
    public void runInBackground() {
        if (isRequestCanceled()) {
            return;
        }
        // get geo info
        String json = NetworkUtils.doHttpGet(DomainHelper.getInstance()
                .getG3CnRUrl(), true, 5, 5, 20);
        Logger.d("json request g3cn r(%s)", json);
        String geo = null;
        String desc = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                geo = jsonObject.optString("geo");
                desc = jsonObject.optString("desc");
            } catch (Exception ignored) {}
        }
        if (isRequestCanceled()) {
            return;
        }
        // if have log task
        LogTask task = null;
        if (mRequest.internal) {
            json = NetworkUtils.doHttpGet(getLogTaskUrl(geo), true, 5, 5, 30);
            Logger.i("json request log task(%s)", json);
            if (StringUtils.isEmpty(json)) {
                mListener.onError(mRequest.uploadId,
                        19, "请求查询日志上报任务失败");
                return;
            }
            task = parseLogTaskData(json);
            // A null task or a non-zero errorcode ends the report as onCompleted rather than as an
            // error.
            if (task != null && task.errorcode == 0) {
                if (isRequestCanceled()) {
                    return;
                }
            } else {
                mListener.onCompleted(mRequest.uploadId);
                return;
            }
        }
        // for server dispatch
        json = NetworkUtils.doHttpPost(DomainHelper.getInstance()
                .getLogConnectionUrl(), getLogConnectionData(task, geo, desc),
                false);
        Logger.i("json request log connection(%s)", json);
        String sessionId = parseLogConnectionData(json);
        if (isRequestCanceled()) {
            return;
        }
        // Only one redirect is followed. The second parse may set mRedirectToUrl again, but it is
        // not acted on.
        if (!StringUtils.isEmpty(mRedirectToUrl)) {
            mRedirectToUrl = DomainHelper.getInstance().replaceG3Domain(
                    mRedirectToUrl);
            json = NetworkUtils.doHttpPost(mRedirectToUrl,
                    getLogConnectionData(task, geo, desc), false);
            Logger.i("json redirect request log connection(%s)", json);
            sessionId = parseLogConnectionData(json);
            if (isRequestCanceled()) {
                return;
            }
        }
        if (StringUtils.isEmpty(sessionId)) {
            mListener.onError(mRequest.uploadId,
                    20, "请求获取服务码失败");
        } else {
            mListener.onGetHelpNumber(mRequest.uploadId, sessionId);
            // call cde interface for log file name
            notifyCdeReportLog(sessionId, task);
            // do upload log
            startUploadLog(sessionId, task, geo);
        }
    }

    /**
     * Has a side effect: each true result also fires onCancelled, so callers return at once to
     * avoid reporting twice.
     */
    public boolean isRequestCanceled() {
        if (mRequest.isCanceled()) {
            mListener.onCancelled(mRequest.uploadId);
            return true;
        }
        return false;
    }

    private String getLogTaskUrl(String geo) {
        StringBuilder stringBuilder = new StringBuilder(DomainHelper
                .getInstance().getLogTaskUrl());
        LogReporter logReporter = LogReporter.getInstance();

        stringBuilder.append("appid=").append(
                URLEncoder.encode(logReporter.getAppid()));

        // The ethernet and Wi-Fi MACs are joined with a comma when both are present. For "aa-bb"
        // and "cc-dd" the value is "aa-bb,cc-dd". If only one is present, that one is used; if
        // neither, the parameter is left out.
        String mac = NetworkUtils.getEthMac("-");
        String wlanMac = NetworkUtils.getWlanMac("-");
        if (StringUtils.isEmpty(mac)) {
            mac = wlanMac;
        } else if (!StringUtils.isEmpty(wlanMac)) {
            mac += "," + wlanMac;
        }
        if (!StringUtils.isEmpty(mac)) {
            stringBuilder.append("&mac=").append(URLEncoder.encode(mac));
        }

        String ip = NetworkUtils.getIP();
        if (!StringUtils.isEmpty(ip)) {
            stringBuilder.append("&ip=").append(URLEncoder.encode(ip));
        }

        String imei = DeviceUtils.getIMEI(CmfHelper.getInstance().getContext());
        if (!StringUtils.isEmpty(imei)) {
            stringBuilder.append("&imei=").append(URLEncoder.encode(imei));
        }

        if (!StringUtils.isEmpty(logReporter.getUid())) {
            stringBuilder.append("&uid=").append(
                    URLEncoder.encode(logReporter.getUid()));
        }

        String cdever = CmfHelper.getInstance().getCdeVersion();
        if (!StringUtils.isEmpty(cdever)) {
            stringBuilder.append("&cdever=").append(URLEncoder.encode(cdever));
        }

        if (!StringUtils.isEmpty(geo)) {
            stringBuilder.append("&geo=").append(URLEncoder.encode(geo));
        }

        return stringBuilder.toString();
    }

    /**
     * Returns null only when the text is not valid JSON. If the body parses but "errorcode" is
     * missing, the task keeps its default of -1. If the "data" fields fail, errorcode is already
     * set, so an errorcode of 0 can pair with zero task values.
     */
    private LogTask parseLogTaskData(String json) {
        LogTask task = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            task = new LogTask();

            // Runs before errorcode is checked, so the next query is scheduled even when the
            // server returns an error code. A missing "rit" gives 0.
            startLogTaskAlarm(jsonObject.optLong("rit"));

            task.errorcode = jsonObject.getInt("errorcode");
            if (task.errorcode != 0) {
                return task;
            }

            jsonObject = jsonObject.getJSONObject("data");
            task.taskid = jsonObject.getLong("taskid");
            task.frequency = jsonObject.getLong("frequency");
            task.duration = jsonObject.getLong("duration");
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return task;
    }

    /**
     * rit is in seconds. A value of 0 or less unregisters the receiver and sets no alarm. For rit
     * 600, one wakeup broadcast is scheduled 600,000 ms after the current elapsed realtime.
     */
    private void startLogTaskAlarm(long rit) {
        if (rit <= 0) {
            LogReporter.getInstance().unregisterLogTaskReceiver();
            return;
        }
        LogReporter.getInstance().registerLogTaskReceiver();
        try {
            Logger.i("request interval time(%s)",
                    StringUtils.formatTime2(rit * 1000));

            Intent intent = new Intent("com.letv.pp.action.QUERY_LOG_TASK");
            // 将发送此广播的程序包名称等信息传递出去
            Context context = CmfHelper.getInstance().getContext();
            intent.putExtra("broadcast_flag", context.getPackageName());
            // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);

            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + rit * 1000, sender);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Without a task, taskid, frequency and duration are sent as 0. The MAC here is ethernet or
     * else Wi-Fi, never both as in getLogTaskUrl.
     */
    private String getLogConnectionData(LogTask task, String geo, String desc) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            if (task != null) {
                jsonStringer.key("taskid").value(task.taskid);
                jsonStringer.key("frequency").value(task.frequency);
                jsonStringer.key("duration").value(task.duration);
            } else {
                jsonStringer.key("taskid").value(0L);
                jsonStringer.key("frequency").value(0L);
                jsonStringer.key("duration").value(0L);
            }
            jsonStringer.key("action").value("createSessionRequest");

            // deviceMac
            String mac = NetworkUtils.getEthMac("-");
            if (StringUtils.isEmpty(mac)) {
                mac = NetworkUtils.getWlanMac("-");
            }
            jsonStringer.key("deviceMac").value(mac == null ? "" : mac);

            // deviceIp
            String ip = NetworkUtils.getIP();
            jsonStringer.key("deviceIp").value(ip == null ? "" : ip);
            // clientTime
            jsonStringer.key("clientTime").value(System.currentTimeMillis());
            // clientVersion
            String clientVersion = CmfHelper.getInstance().getCdeVersion();
            jsonStringer.key("clientVersion").value(
                    clientVersion == null ? "" : clientVersion);
            // appId
            LogReporter logReporter = LogReporter.getInstance();
            jsonStringer.key("appId").value(logReporter.getAppid());
            // appVersion
            Context context = CmfHelper.getInstance().getContext();
            String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(e.toString());
            }
            jsonStringer.key("appVersion").value(appVersion);
            // appChannel
            String channel = logReporter.getAppChannel();
            jsonStringer.key("appChannel").value(channel == null ? "" : channel);
            // appPackageName
            jsonStringer.key("appPackageName").value(context.getPackageName());
            // hardwareType
            jsonStringer.key("hardwareType").value(DeviceUtils.getDeviceName());
            // softwareType
            jsonStringer.key("softwareType").value(DeviceUtils.getOsVersion());
            // geo & geoName
            jsonStringer.key("geo").value(geo == null ? "" : geo);
            jsonStringer.key("geoName").value(desc == null ? "" : desc);
            // contact & remarks
            jsonStringer.key("contact").value(mRequest.contact);
            jsonStringer.key("remarks").value(mRequest.remarks);

            jsonStringer.endObject();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return jsonStringer.toString();
    }

    private String parseLogConnectionData(String json) {
        // Reset first so that an empty or invalid response cannot leave an earlier redirect in
        // place. optString gives "" for a missing key, so a response without sessionId leads to
        // error 20.
        mRedirectToUrl = null;
        String sessionId = null;
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            mRedirectToUrl = jsonObject.optString("redirectTo");
            sessionId = jsonObject.optString("sessionId");
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return sessionId;
    }

    /**
     * Does nothing but log when the port is 0 or less. Otherwise it sends a GET and ignores the
     * result, so the upload goes ahead either way.
     */
    private void notifyCdeReportLog(String sessionId, LogTask task) {
        long servicePort = CmfHelper.getInstance().getCdePort();
        if (servicePort <= 0) {
            Logger.i("CDE port is invalid(%s)", servicePort);
        } else {
            long taskid = 0;
            long frequency = 0;
            long duration = 0;
            if (task != null) {
                taskid = task.taskid;
                duration = task.duration;
                frequency = task.frequency;
            }
            if (StringUtils.isEmpty(sessionId)) {
                sessionId = "0";
            }
            String url = String.format(FORMAT_SUPPORT_OPEN_URL, servicePort,
                    duration, frequency, taskid, sessionId,
                    URLEncoder.encode(mRequest.contact),
                    URLEncoder.encode(mRequest.remarks));
            NetworkUtils.doHttpGet(url, false, 5, 30, 0);
        }
    }

    /**
     * The upload name is the current time (yyyyMMddHHmmssSSS) plus "_sessionId" and, when there is
     * a task, "_taskid", as in "<time>_S1_42". It reuses mRequest.uploadId, so the listener's
     * callbacks line up with the earlier ones for this request.
     */
    private String startUploadLog(String sessionId, LogTask task, String geo) {
        LogUploadRequest request = new LogUploadRequest(mRequest.uploadId,
                DomainHelper.getInstance().getLogUploadUrl());
        request.setUploadStatusListener(mListener);
        request.setAutoDeleteFilesAfterSuccessfulUpload(true);
        // set upload file name
        String fileName = "" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        if (!StringUtils.isEmpty(sessionId)) {
            fileName += "_" + sessionId;
        }
        if (task != null) {
            fileName += "_" + task.taskid;
        }
        return request.startUpload(LogReporter.getInstance().getLogDirs(),
                getUploadParams(sessionId, task, geo), fileName);
    }

    /**
     * Unlike getLogTaskUrl, every key is put even when its value is null or empty, and the MAC is
     * ethernet or else Wi-Fi.
     */
    private Map<String, String> getUploadParams(String sessionId, LogTask task,
            String geo) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "player");
        // sessionid
        paramMap.put("sessionid", sessionId);
        // client device mac address
        String mac = NetworkUtils.getEthMac("-");
        if (StringUtils.isEmpty(mac)) {
            mac = NetworkUtils.getWlanMac("-");
        }
        paramMap.put("mac", mac);
        // client device ip
        paramMap.put("ip", NetworkUtils.getIP());
        // imei
        paramMap.put("imei", DeviceUtils.getIMEI(CmfHelper.getInstance()
                .getContext()));
        // uid
        LogReporter logReporter = LogReporter.getInstance();
        paramMap.put("uid", logReporter.getUid());
        // appid
        paramMap.put("appid", logReporter.getAppid());
        // cdever
        paramMap.put("cdever", CmfHelper.getInstance().getCdeVersion());
        // geo
        paramMap.put("geo", geo);
        return paramMap;
    }

    /**
     * Holds one parsed task query. errorcode starts at -1, so a response that never sets it is
     * treated as failed.
     */
    public class LogTask {

        public int errorcode = -1;

        public long taskid;

        public long frequency;

        public long duration;

    }

}
