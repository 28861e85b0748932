/*
 * Static helpers for the upload code: an empty-string test, a check that some network connection
 * is currently up, and a generator of unique, time-stamped file names.
 */
package com.lecloud.uploadservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/*
 * 通用帮助类
 * 
 */
public class Utils {
    /**
     * Only null and the zero-length string count as empty; a string of spaces returns false.
     */
    public static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        // A null manager or an empty network list leaves the result false.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] infos = conn.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                // Stops at the first network in CONNECTED state, so one connected interface is
                // enough to return true.
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        }
        return isAvailable;
    }

    /**
     * 生成随机的文件名，带指定的扩展名
     */
    public static String generateRandomFileName(String extendsion) {
        String dateString = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateString);
        String dateStr = sdf.format(new Date());
        // Name is a 14-digit local timestamp, an underscore, a random UUID, a dot and the
        // extension as given, so passing "zip" yields a name ending in ".zip".
        String fileName = dateStr + "_" + UUID.randomUUID().toString() + "." + extendsion;
        return fileName;
    }
}
