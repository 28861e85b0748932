package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * 一个表情包的下载：进度与状态
 */
public class EmojiDownEntry {

    public enum DownLoadStatus {
        DOWNLOADING, FAIL, DONE
    }

    public DownLoadStatus status = DownLoadStatus.DOWNLOADING;
    private final EmoticonPackage emoticonPackage;
    private int progress;
    private int total_size;
    private String isDefaultPackage;

    public EmojiDownEntry(EmoticonPackage emoticonPackage) {
        this.emoticonPackage = emoticonPackage;
    }

    public EmoticonPackage getEmoticonPackage() {
        return emoticonPackage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public String getIsDefaultPackage() {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage) {
        this.isDefaultPackage = isDefaultPackage;
    }
}
