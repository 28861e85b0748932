/*
 * Builds parameter bundles for the LeCloud video player and decides whether to ask before
 * playback, based on the network type. changeVideo and showIsPlay share the static isWifi flag. On
 * a non-Wi-Fi connection they show a confirmation dialog only if the previous check saw Wi-Fi, or
 * if no check has run yet; otherwise they play at once. Every call records the current result in
 * isWifi. Video addresses are built by appending a URI-encoded path to Constant.VIDEO_KLXZ_URL.
 */
package com.meldavo.guoguo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.view.GuoAlertDialog;
import com.lecloud.sdk.videoview.IMediaDataVideoView;

public class LetvParamsUtil {
    /**
     * True at start and after any call that finds Wi-Fi, and false after one that does not. For
     * example, on mobile data the first call prompts and sets it false, so a second call on mobile
     * data plays without asking until Wi-Fi is seen again.
     */
    public static boolean isWifi = true;

    /**
     * Bundle for playback identified by uuid and vuid rather than by a path, with the remaining
     * entries set to fixed values.
     */
    public static Bundle setVodParams1(String uuid, String vuid,String pu) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("playMode", 10000);
        mBundle.putString("uuid", uuid);
        mBundle.putString("vuid", vuid);
        mBundle.putString("checkCode", "");
        mBundle.putString("payname", "");
        mBundle.putString("userkey", "YOUR_USER_KEY");
        mBundle.putString("pu", pu);
        mBundle.putString("cuid", "123");
        mBundle.putString("utoken", "1234");
        mBundle.putBoolean("pano", false);
        mBundle.putBoolean("hasSkin", true);
        return mBundle;
    }

    public static Bundle setVodParams(String uuid, String vuid,String pu) {
        // Uri.encode leaves the characters in the allow string untouched, so separators such as
        // ':', '/', '?', '&' and '=' survive while other characters are escaped; for example 'a
        // b/c.mp4' becomes 'a%20b/c.mp4'.
        return setVodPathParams(Constant.VIDEO_KLXZ_URL+ Uri.encode(vuid, "-![.:/,%?&=]"));
    }

    public static Bundle setVodPathParams(String path) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("playMode", 10000);
        mBundle.putString("path", path);
        mBundle.putBoolean("pano", false);
        mBundle.putBoolean("hasSkin", true);
        return mBundle;
    }

    public static void changeVideo(final String videourl, String videoName, Bundle mBundle, final IMediaDataVideoView videoView, final Context activty) {
        // Resetting first stops the current video, even when the user then cancels the dialog and
        // nothing new is loaded.
        videoView.resetPlayer();
        if (!getNetworkIsWifi()) {
            if (isWifi) {
                final GuoAlertDialog alertDialog = new GuoAlertDialog(activty);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage("非WIFI状态，是否继续播放视频");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        videoView.setDataSource(Constant.VIDEO_KLXZ_URL+Uri.encode(videourl, "-![.:/,%?&=]"));
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            } else {
                videoView.setDataSource(Constant.VIDEO_KLXZ_URL + Uri.encode(videourl, "-![.:/,%?&=]"));
            }
            isWifi = false;
        } else {
            videoView.setDataSource(Constant.VIDEO_KLXZ_URL + Uri.encode(videourl, "-![.:/,%?&=]"));
            isWifi = true;
        }
    }


    public static boolean getNetworkIsWifi() {
        // Returns true only when the Wi-Fi network's state is CONNECTED; connecting, disconnected
        // or any other state gives false.
        boolean isWifitrue = true;
        ConnectivityManager cm = (ConnectivityManager) GGApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            isWifitrue = true;
        } else {
            isWifitrue = false;
        }
        return isWifitrue;
    }


    /**
     * Follows the same flow as changeVideo, but the action held back behind the dialog is starting
     * the given intent.
     */
    public static void showIsPlay(final Intent intent, final Context activty) {
        if (!LetvParamsUtil.getNetworkIsWifi()) {
            if (isWifi) {
                final GuoAlertDialog alertDialog = new GuoAlertDialog(activty);
                alertDialog.setTitle("友情提示");
                alertDialog.setMessage("非WIFI状态，是否继续播放视频");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        activty.startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            } else {
                activty.startActivity(intent);
            }
            isWifi = false;
        } else {
            activty.startActivity(intent);
            isWifi = true;
        }
    }
}
