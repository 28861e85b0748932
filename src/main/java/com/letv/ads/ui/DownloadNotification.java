/*
 * Shows a download progress notification with a custom layout holding the app name, a percent text
 * and a progress bar from 0 to 100. The constructor fetches a NotificationManager once into a
 * static field shared by all instances. After that, initNotification builds and posts the
 * notification, refreshNotification updates it, and downloadCompleteNotify or clearNotification
 * removes it. All instances post under the same id, so a second download replaces the first one's
 * notification.
 */
package com.letv.ads.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.letv.ads.plugin.R;

/**
 * 下载状态通知
 *
 */
public class DownloadNotification {

    /**
     * Set from the first context passed in and reused by later instances; every method returns
     * early while it is null.
     */
    private static NotificationManager sNotificationManager = null;
    private int mNotificationId = 1;
    private Notification mNotification = null;
    private Context mContext = null;
    private String mApkNameCn = null;

    public DownloadNotification(Context context, String apkNameCn, int notificationId) {

        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mContext = context;
        mApkNameCn = apkNameCn;
        // 通知id固定为1，传入的值不使用
        mNotificationId = 1;

        mNotification = new Notification();
    }

    public void initNotification() {

        if (mNotification == null || sNotificationManager == null) {
            return;
        }
        // Replaces the placeholder made in the constructor, so each call starts the notification
        // again from 0%.
        mNotification = new Notification();
        // 通知栏小图标
        mNotification.icon = R.drawable.notification_icon;
        mNotification.tickerText = mContext.getString(R.string.update_asynctask_downloading);
        // With this flag the notification is removed when the user taps it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 自定义通知布局
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.notification_updata_layout);
        views.setTextViewText(R.id.app_name, mContext.getString(R.string.recommend_download_apk) + mApkNameCn);
        views.setTextViewText(R.id.progress_text, "0%");
        views.setProgressBar(R.id.progress_value, 100, 0, false);
        mNotification.contentView = views;

        sNotificationManager.notify(mNotificationId, mNotification);
    }

    public void refreshNotification(int progress) {

        if (mNotification == null || sNotificationManager == null) {
            return;
        }
        // Needs initNotification to have run first, because the placeholder Notification has no
        // contentView. progress is shown as given, e.g. 45 shows 45% and fills the bar to 45 of
        // 100.
        mNotification.contentView.setProgressBar(R.id.progress_value, 100, progress, false);
        mNotification.contentView.setTextViewText(R.id.progress_text, progress + "%");
        sNotificationManager.notify(mNotificationId, mNotification);
    }

    public void downloadCompleteNotify() {
        clearNotification();
    }

    public void clearNotification() {
        if (mNotification == null || sNotificationManager == null) {
            return;
        }
        sNotificationManager.cancel(mNotificationId);
    }
}
