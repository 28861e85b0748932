/*
 * Static entry point that forwards requests to the DownloadCenter singleton. startDownload sends
 * flag 1 for per-image downloads and startImmediate sends flag 4 for a single zip download; both
 * are subject to DownloadCenter's limit of two running packages.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.bqmmsdk.utils.DownloadObservable;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;

public final class DownloadManager{
 
	private static DownloadManager _instance;

	private static void dispatch(int flag, EmojiDownEntry info){
		DownloadCenter.getInstance().handleTask(flag, info);
	}
	
	/**
	 * The download methods are static and do not need this instance.
	 */
	public static synchronized DownloadManager getInstance() {
		if (_instance == null) {
			_instance = new DownloadManager();
		}
		return _instance;
	}
	
	public static void startDownload(EmojiDownEntry info){
		dispatch(1, info);
	}
	
	public static void startImmediate(EmojiDownEntry info){
		dispatch(4, info);
	}
	
	private static void cancel(){
		
	}
	
	private static void resume(){
		
	}
	
	private static void remove(){
		
	}
	
	private static void addObserver2(DownloadObserver observer) {
		DownloadObservable.getInstance().addObserver(observer);
	}
	
	private static void removeObserver(DownloadObserver observer){
		DownloadObservable.getInstance().deleteObserver(observer);
	}

}
