/*
 * Single shared instance that starts and cancels log uploads. init parses the parameter map once
 * into uid, app id, channel and log directories. The request map, UploadService and a main-looper
 * handler are set up only when client-report mode is off and at least one directory was found.
 * startUpload stores a request under a random id and submits a LogReportTask with one of two
 * status listeners. The internal listener only drops finished requests; the external one forwards
 * each event through the handler to the caller's listener on the main thread.
 */
package com.braroto.cmf.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;
import com.lecloud.uploadservice.consts.Consts.ErrorCode;
import com.braroto.cmf.CmfHelper;
import com.braroto.cmf.common.TaskEngine;
import com.braroto.cmf.task.LogReportTask;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.SPHelper;
import com.braroto.cmf.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <b>功能：</b>上传日志<br>
 */
public class LogReporter {
	// handle用到的消息定义
	private static final int MSG_ON_GET_HELP_NUMBER = 1;
	private static final int MSG_ON_PROGRESS = 2;
	private static final int MSG_ON_ERROR = 3;
	private static final int MSG_ON_COMPLETED = 4;
	private static final int MSG_ON_CANCELLED = 5;

	/**
	 * Bundle keys that carry event data from the upload listener to MainHandle.
	 */
	private static final String KEY_HELP_NUMBER = "help_number";
	private static final String KEY_ERR_CODE = "err_code";
	private static final String KEY_ERR_MSG = "err_msg";

	// 初始化参数
	public static final String CLIENT_REPORT_LOG = "client_report_log"; // 客户端上报日志, 1(客户端上报日志), !1(不是客户端上报日志)
	public static final String OTHER_LOG_DIRS = "other_log_dirs"; // 日志路径(多个路径,中间用逗号分开), null(logDirs只包含cmf日志目录), !null(logDirs包含cmf日志目录 + other_log_dirs目录)

	// 当前上传任务请求参数
	private static final String UID = "uid";
	private static final String APP_ID = "app_id";
	private static final String APP_CHANNEL = "app_channel";

	private String mUid;
	private String mAppId;
	private String mAppChannel;

	/**
	 * Set only by parseParams and null until a directory source is found; getLogDirs hands out
	 * this same array.
	 */
	private String[] mLogDirs;

	private LogTaskBroadcastReceiver mLogTaskBroadcastReceiver;
	/**
	 * Created once by init; later init calls are ignored even when their parameters differ.
	 */
	private static LogReporter sSingleton;

	/**
	 * Active requests keyed by upload id. It is concurrent because upload callbacks, the handler
	 * and the start/stop methods all use it. It stays null unless uploads are enabled, which is
	 * why the public methods test the mode flags first.
	 */
	private Map<String, LogReportRequest> mReportRequestMap;
	private MainHandle mMainHandle;

	/**
	 * Together with mLogDirsValid this decides whether upload support exists; both stay false
	 * unless parseParams sets them.
	 */
	private boolean mClientReport; // 客户端上报日志
	private boolean mLogDirsValid; // 日志目录是否有效

	/**
	 * Used for internal uploads: it only logs, and on error, completion or cancel it removes the
	 * request, so no caller is notified.
	 */
	private final UploadStatusListener mInternalUploadStatusListener = new UploadStatusListener() {
		
		@Override
		public void onProgress(String uploadId, int progress) {
			Logger.i("internal uploadId(%s), progress(%s)", uploadId, progress);
		}
		
		@Override
		public void onGetHelpNumber(String uploadId, String helpNumber) {
			Logger.i("internal uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
		}
		
		@Override
		public void onError(String uploadId, int errCode, String errMsg) {
			Logger.i("internal uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
			if (mReportRequestMap.containsKey(uploadId)) {
				mReportRequestMap.remove(uploadId);
			}
		}
		
		@Override
		public void onCompleted(String uploadId) {
			Logger.i("internal uploadId(%s)", uploadId);
			if (mReportRequestMap.containsKey(uploadId)) {
				mReportRequestMap.remove(uploadId);
			}
		}
		
		@Override
		public void onCancelled(String uploadId) {
			Logger.i("internal uploadId(%s)", uploadId);
			if (mReportRequestMap.containsKey(uploadId)) {
				mReportRequestMap.remove(uploadId);
			}
		}
	};
	
	/**
	 * Used for external uploads. If the request has a caller listener, each event is posted to
	 * MainHandle so the caller runs on the main thread. Unknown ids are ignored.
	 */
	private final UploadStatusListener mExternalUploadStatusListener = new UploadStatusListener() {
		@Override
		public void onProgress(String uploadId, int progress) {
			Logger.i("external uploadId(%s), progress(%s)", uploadId, progress);
			LogReportRequest request = null;
			if (mReportRequestMap.containsKey(uploadId)) {
				request = mReportRequestMap.get(uploadId);
				if (request.listener == null) {
					return;
				}
				// The upload id goes in obj and the progress in arg1, matching how handleMessage
				// reads them back.
				Message msg = mMainHandle.obtainMessage(MSG_ON_PROGRESS, uploadId);
				msg.arg1 = progress;
				mMainHandle.sendMessage(msg);
			}
		}

		@Override
		public void onGetHelpNumber(String uploadId, String helpNumber) {
			Logger.i("external uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
			LogReportRequest request = null;
			if (mReportRequestMap.containsKey(uploadId)) {
				request = mReportRequestMap.get(uploadId);
				if (request.listener == null) {
					return;
				}
				Message msg = mMainHandle.obtainMessage(MSG_ON_GET_HELP_NUMBER, uploadId);
				Bundle data = new Bundle();
				data.putString(KEY_HELP_NUMBER, helpNumber);
				msg.setData(data);
				mMainHandle.sendMessage(msg);
			}
		}

		@Override
		public void onError(String uploadId, int errCode, String errMsg) {
			// On a terminal event, a request with no caller listener is dropped at once. One with
			// a listener is kept, because handleMessage must still find it by id.
			Logger.i("external uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
			LogReportRequest request = null;
			if (mReportRequestMap.containsKey(uploadId)) {
				request = mReportRequestMap.get(uploadId);
				if (request.listener == null) {
					mReportRequestMap.remove(uploadId);
					return;
				}
				Message msg = mMainHandle.obtainMessage(MSG_ON_ERROR, uploadId);
				Bundle data = new Bundle();
				data.putInt(KEY_ERR_CODE, errCode);
				data.putString(KEY_ERR_MSG, errMsg);
				msg.setData(data);
				mMainHandle.sendMessage(msg);
			}
		}

		@Override
		public void onCompleted(String uploadId) {
			Logger.i("external uploadId(%s)", uploadId);
			LogReportRequest request = null;
			if (mReportRequestMap.containsKey(uploadId)) {
				request = mReportRequestMap.get(uploadId);
				if (request.listener == null) {
					mReportRequestMap.remove(uploadId);
					return;
				}
				mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_COMPLETED, uploadId));
			}
		}

		@Override
		public void onCancelled(String uploadId) {
			Logger.i("external uploadId(%s)", uploadId);
			LogReportRequest request = null;
			if (mReportRequestMap.containsKey(uploadId)) {
				request = mReportRequestMap.get(uploadId);
				if (request.listener == null) {
					mReportRequestMap.remove(uploadId);
					return;
				}
				mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_CANCELLED, uploadId));
			}
		}
	};

	/**
	 * Handler on the main looper. It looks the request up again by upload id, so the entry must
	 * still be in the map when the message is handled.
	 */
	private class MainHandle extends Handler {
		private final LogReporter mLogUploader;

		public MainHandle(Looper looper, LogReporter logUploader) {
			super(looper);
			mLogUploader = logUploader;
		}

		@Override
		public void handleMessage(Message msg) {
			String uploadId = (String) msg.obj;
			LogReportRequest request = mLogUploader.mReportRequestMap.get(uploadId);
			UploadStatusListener listener = request.listener;
			// Each case unpacks the same fields the matching listener method packed.
			switch (msg.what) {
			case MSG_ON_GET_HELP_NUMBER:
				listener.onGetHelpNumber(uploadId, msg.getData().getString(KEY_HELP_NUMBER));
				break;
			case MSG_ON_PROGRESS:
				listener.onProgress(uploadId, msg.arg1);
				break;
			case MSG_ON_ERROR:
				Bundle data = msg.getData();
				listener.onError(uploadId, data.getInt(KEY_ERR_CODE), data.getString(KEY_ERR_MSG));
				break;
			case MSG_ON_COMPLETED:
				listener.onCompleted(uploadId);
				break;
			case MSG_ON_CANCELLED:
				listener.onCancelled(uploadId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the fields from the init map, and a null map leaves uploads disabled.
	 * CLIENT_REPORT_LOG equal to "1" turns on client mode and returns at once, so uid, app id and
	 * directories are never read.
	 */
	private void parseParams(Context context, HashMap<String, String> paramMap) {
		if (paramMap == null) {
			mLogDirsValid = false;
			return;
		}

		if ("1".equals(paramMap.get(CLIENT_REPORT_LOG))) {
			mClientReport = true;
			return;
		}

		mUid = paramMap.get(UID);
		mAppId = paramMap.get(APP_ID);
		mAppChannel = paramMap.get(APP_CHANNEL);
		// A missing or empty app id becomes "0".
		if (StringUtils.isEmpty(mAppId)) {
			mAppId = "0";
		}

		// The module's own log directory comes from shared preferences under "log_dir", not from
		// the map.
		String cmfLogDir = SPHelper.getInstance(context).getString("log_dir");
		String externalLogDirs = paramMap.get(OTHER_LOG_DIRS);
		String[] externalLogDirArray = null;

		// Example: "a,b" splits to {"a","b"}. A string of only commas splits to a zero-length
		// array, which the checks below treat as no external directories.
		if (!StringUtils.isEmpty(externalLogDirs)) {
			externalLogDirArray = externalLogDirs.split(",");
		}

		// Example: a stored dir "c" with {"a","b"} gives {"c","a","b"}; without "c" it gives
		// {"a","b"}. If both sources are empty, no branch matches and mLogDirsValid stays false.
		if (!StringUtils.isEmpty(cmfLogDir) && (externalLogDirArray == null || externalLogDirArray.length == 0)) {
			mLogDirs = new String[1];
			mLogDirs[0] = cmfLogDir;
			mLogDirsValid = true;
		} else if (StringUtils.isEmpty(cmfLogDir) && (externalLogDirArray != null && externalLogDirArray.length > 0)) {
			mLogDirs = externalLogDirArray;
			mLogDirsValid = true;
		} else if (!StringUtils.isEmpty(cmfLogDir) && (externalLogDirArray != null && externalLogDirArray.length > 0)) {
			mLogDirs = new String[externalLogDirArray.length + 1];
			mLogDirs[0] = cmfLogDir;
			for (int i = 0; i < externalLogDirArray.length; i++) {
				mLogDirs[i + 1] = externalLogDirArray[i];
			}
			mLogDirsValid = true;
		}
	}

	/**
	 * Outside the allowed mode the map and handler stay null, so every method that uses them tests
	 * the flags first.
	 */
	private LogReporter(Context context, HashMap<String, String> paramMap) {
		parseParams(context, paramMap);
		if (!mClientReport && mLogDirsValid) {
			mReportRequestMap = new ConcurrentHashMap<String, LogReportRequest>();
			UploadService.doInit(context, null);
			mMainHandle = new MainHandle(Looper.getMainLooper(), this);
		}
	}

	/**
	 * Double-checked creation: only the first call's context and parameters take effect.
	 */
	public static void init(Context context, HashMap<String, String> paramMap) {
		if (sSingleton == null) {
			synchronized (LogReporter.class) {
				if (sSingleton == null) {
					sSingleton = new LogReporter(context, paramMap);
				}
			}
		}
	}
	
	/**
	 * Throws rather than creating an instance, so init must run first.
	 */
	public static LogReporter getInstance() {
		if (sSingleton == null) {
			throw new IllegalStateException("Not initialized");
		}
		return sSingleton;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getUid() {
		return mUid;
	}

	public String getAppid() {
		return mAppId;
	}

	public String getAppChannel() {
		return mAppChannel;
	}

	public String[] getLogDirs() {
		return mLogDirs;
	}

	/**
	 * <b>功能：</b>接收上报日志任务的广播<br>
	 */
	public class LogTaskBroadcastReceiver extends BroadcastReceiver {
		public static final String ACTION_QUERY_LOG_TASK = "com.letv.pp.action.QUERY_LOG_TASK";
		public static final String KEY_BROADCAST_FLAG = "broadcast_flag"; // KEY, 避免其他应用发送该广播
		private String mAction;

		/**
		 * Ignores intents whose broadcast_flag extra does not equal this app's package name. A
		 * matching query action starts an internal upload with no listener. Exceptions are logged,
		 * including the one getInstance throws before init.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent == null || !context.getPackageName().equals(intent.getStringExtra(KEY_BROADCAST_FLAG))) {
					return;
				}
				mAction = intent.getAction();
				Logger.i("action(%s)", mAction);
				if (ACTION_QUERY_LOG_TASK.equals(mAction)) {
					LogReporter.getInstance().startUpload(true, null, "日志上报任务定时自动上报", null);
				}
			} catch (Exception e) {
				Logger.e(e, null);
			}
		}
	}

	/**
	 * A second call while registered does nothing; the receiver is registered on the context
	 * obtained from CmfHelper.
	 */
	public void registerLogTaskReceiver() {
		if (mLogTaskBroadcastReceiver != null) {
			return;
		}
		try {
			mLogTaskBroadcastReceiver = new LogTaskBroadcastReceiver();
			CmfHelper.getInstance().getContext()
					.registerReceiver(mLogTaskBroadcastReceiver, new IntentFilter(LogTaskBroadcastReceiver.ACTION_QUERY_LOG_TASK));
		} catch (Exception e) {
			Logger.e(e, null);
		}
	}

	/**
	 * The field is cleared only after unregistering succeeds, so after a failure a later call
	 * tries again.
	 */
	public void unregisterLogTaskReceiver() {
		if (mLogTaskBroadcastReceiver == null) {
			return;
		}
		try {
			CmfHelper.getInstance().getContext().unregisterReceiver(mLogTaskBroadcastReceiver);
			mLogTaskBroadcastReceiver = null;
		} catch (Exception e) {
			Logger.e(e, null);
		}
	}

	/**
	 * @param internal 是否是内部调用上传日志操作
	 */
	public synchronized String startUpload(final boolean internal, String contact, String remarks, final UploadStatusListener listener) {
		// Synchronized on the instance so start and stop calls don't interleave. Returns null in
		// client-report mode or without a valid log directory. In the second case the caller's
		// listener, if any, gets onError with a null id and EMPTY_SOURCE_DIR.
		String uploadId = null;
		if (mClientReport) {
			return uploadId;
		}
		if (!mLogDirsValid) {
			Logger.i("log directory is invalid, do not support the upload log.");
			if (listener != null) {
				listener.onError(null, ErrorCode.EMPTY_SOURCE_DIR, "\u4e0a\u4f20\u76ee\u5f55\u4e3a\u7a7a");
			}
			return uploadId;
		}
		// A random UUID without dashes gives a 32-character hex id.
		uploadId = UUID.randomUUID().toString().replace("-", "");
		LogReportRequest reportRequest = new LogReportRequest(internal, contact, remarks, uploadId, listener);
		// The request is stored before the task is submitted, so status callbacks can find it.
		mReportRequestMap.put(uploadId, reportRequest);
		TaskEngine.getInstance().submit(new LogReportTask(reportRequest, internal ? mInternalUploadStatusListener : mExternalUploadStatusListener));
		return uploadId;
	}

	/**
	 * Sets the request's cancel flag, then asks UploadService to stop that id; unknown ids are
	 * ignored. Any removal from the map is left to the status listeners.
	 */
	public synchronized void stopUpload(String uploadId) {
		if (mClientReport || !mLogDirsValid) {
			return;
		}
		if (mReportRequestMap.containsKey(uploadId)) {
			LogReportRequest request = mReportRequestMap.get(uploadId);
			request.cancel();
			UploadService.stopUpload(uploadId);
		}
	}
	
	/**
	 * Only external requests get their cancel flag set, but UploadService is asked to stop every
	 * upload.
	 */
	public synchronized void stopAllUploads() {
		if (mClientReport || !mLogDirsValid) {
			return;
		}
		if (mReportRequestMap.isEmpty()) {
			return;
		}
		LogReportRequest request = null;
		for (Iterator<String> iter = mReportRequestMap.keySet().iterator(); iter.hasNext(); ) {
			request = mReportRequestMap.get(iter.next());
			if (request.internal == false) {
				request.cancel();
			}
		}
		UploadService.stopAllUploads();
	}
}
