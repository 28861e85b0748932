package com.ixdetec.bqmmsdk.utils;

import java.util.Observer;

/**
 * 表情包下载的观察者，update(observable, entry)收到变化的EmojiDownEntry
 */
public interface DownloadObserver extends Observer {
}
