package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public final class CacheUtils {

    /**
     * 应用缓存下的目录，不存在则创建
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * 清空目录
     *
     * @param deleteSelf 是否连目录本身一起删除
     */
    public static void clearDir(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDir(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
