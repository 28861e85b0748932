package com.ixdetec.baseframe.utils;

import android.content.Context;

import com.ixdetec.bqmmsdk.utils.CacheUtils;

import java.io.File;

/**
 * 表情文件路径
 */
public final class FileUtils {

    /**
     * 表情包中文件的本地路径，与下载时保存的位置一致
     *
     * @param type 0:表情包图标, 1:表情缩略图, 2:表情大图
     */
    public static String getpathBypackageid(Context context, String packageId, String emojiId, int type) {
        String fileName;
        if (type == 0) {
            fileName = "title_keyboard_icon.png";
        } else if (type == 1) {
            fileName = "THUMB_" + emojiId + ".png";
        } else {
            fileName = "IMAGE_" + emojiId + ".gif";
        }
        File dir = CacheUtils.getCacheDir(context, "mmemoji_cache" + File.separator + packageId);
        return new File(dir, fileName).getAbsolutePath();
    }
}
