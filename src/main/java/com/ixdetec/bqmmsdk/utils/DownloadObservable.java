package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;

/**
 * 表情包下载状态的通知中心
 */
public final class DownloadObservable extends Observable {
    private static DownloadObservable instance;

    public static synchronized DownloadObservable getInstance() {
        if (instance == null) {
            instance = new DownloadObservable();
        }
        return instance;
    }

    /**
     * 通知所有观察者该下载有变化
     */
    public void notifyChanged(EmojiDownEntry entry) {
        setChanged();
        notifyObservers(entry);
    }
}
