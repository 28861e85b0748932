/*
 * Posts a status-bar notification whose tap opens MainActivity. sendNotification builds it with
 * NotificationCompat and attaches the PendingIntent from getDefalutIntent. Every notification is
 * posted with id 0, so each new one replaces the previous one instead of stacking.
 */
package com.meldavo.guoguo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;

public class NotificationUtil {
    private final static int NOTIFICATION_FLAG=1;

    public static void sendNotification(final Context context,String title,String content){
        NotificationManager mNoticfyMgr = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(title).setContentText(content).setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context)).setTicker("新任务消息")/*通知首次出现在通知栏，带上升动画效果的 */.
                setWhen(System.currentTimeMillis())/*通知产生的时间，会在通知信息里显示，一般是系统获取到的时间 */.
                setPriority(Notification.PRIORITY_DEFAULT)/*设置通知的优先级：最大的为MAX，最小的MIN，这样通知将会排序，也有可能被忽略（较小的），一般是默认 */.
                setOngoing(false)/*ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备(如一个文件下载,同步操作,主动网络连接) .*/.
                setDefaults(Notification.DEFAULT_VIBRATE)/*向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合：
     * Notification.DEFAULT_ALL  Notification.DEFAULT_SOUND 添加声音 // requires VIBRATE permission
     */
                .setSmallIcon(R.mipmap.guoguo_logo);

        Notification notify2 = mBuilder.build();
        // Assigning rather than OR-ing replaces whatever flags build() set, leaving only
        // FLAG_AUTO_CANCEL, so tapping the entry removes it.
        notify2.flags = Notification.FLAG_AUTO_CANCEL;

        mNoticfyMgr.notify(0, notify2);
    }

    public static PendingIntent getDefalutIntent(int flags,Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context ,MainActivity.class);

        // The request code and intent are the same on every call, so the system treats repeated
        // calls as the same PendingIntent; the flags argument is passed straight through.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_FLAG,
                intent,
                flags);
        return pendingIntent;
    }

}
