/*
 * Schedules emoticon package downloads. handleTask either starts a package or parks it in a ready
 * queue once two packages are registered as running; a started package becomes one DownloadTask
 * per file, or one zip task, on a shared pool of ten threads. Packages that still lack their
 * emoticon list are fetched first through the emoticon API, and PackageFetchCallback then calls
 * back into downloadEmoticons. DownloadHandler gets each task's result on its own thread, counts
 * progress against the entry's total and, on completion or failure, calls finishEntry, which frees
 * the running slot and starts the next queued package. getInstance must run before anything else,
 * since it creates the executor and the context that the other methods read.
 */
package com.ixdetec.bqmmsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMDBService;
import com.ixdetec.bqmmsdk.sdk.SdkContext;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.sdk.impl.EmoticonApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public final class DownloadCenter {
	private static DownloadCenter _instance;
	/**
	 * Packages registered as running, keyed by package guid. handleTask compares its size with 2
	 * to decide whether to queue, and finishEntry removes the key. Only fetchAndDownload adds to
	 * it, so packages started straight through downloadEmoticons or startZipTask are not counted.
	 */
	HashMap<String, EmojiDownEntry> m_runingPackageTaskMap = new HashMap<String, EmojiDownEntry>();
	/**
	 * Packages waiting for a free slot, in arrival order: handleTask offers at the tail and
	 * finishEntry polls the head, getting null when the queue is empty.
	 */
	LinkedBlockingDeque<EmojiDownEntry> m_readyDequeue = new LinkedBlockingDeque<EmojiDownEntry>();
	/**
	 * The handler is built on the thread that first calls getInstance, and with this no-argument
	 * form it delivers messages on that thread's Looper. That thread must have a Looper, or
	 * construction throws.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new DownloadHandler(this);
	private static ExecutorService executor;
	/**
	 * Application context taken from BQMM in getInstance. DownloadHandler and PackageFetchCallback
	 * also read it for preference writes, so it is null until the singleton exists.
	 */
	static Context mContext;

	/**
	 * Lazily creates the singleton under the class lock, together with a fixed pool of ten worker
	 * threads; later calls return the same instance and pool.
	 */
	public static synchronized DownloadCenter getInstance() {
		if (_instance == null) {
			_instance = new DownloadCenter();
			executor = Executors.newFixedThreadPool(10);
			mContext = BQMM.getInstance().getApplicationContext();
		}
		return _instance;
	}
	
	private void fetchPackage(EmojiDownEntry entry) {
	    EmoticonApiImpl api = (EmoticonApiImpl) SdkContext.getInstance().getService(EmoticonApiImpl.class.getName());
	    api.getPackageEmoticons(entry.getEmoticonPackage().getGuid(),
	            SdkContext.getAppId(),
	            SdkContext.getAppSecret(),
	            SdkContext.getUniqueId(),
	            new PackageFetchCallback(this, entry)
	            );
	}

	// Saves the package and its emoticons to the database.
	private static void savePackage(EmoticonPackage packageInfo, Context context, String isDefault) {

        BQMMDBService dbService = new BQMMDBService(context);
        
        // 保存表情包到数据库中
        EmojiPackage emp = new EmojiPackage();
        emp.setAuthor(packageInfo.getAuthor());
        emp.setBanner(packageInfo.getBanner());
        emp.setChatIcon(packageInfo.getChatIcon());
        emp.setPathofchatIcon(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), "", 0));
        emp.setCopyright(packageInfo.getCopyright());
        emp.setCover(packageInfo.getCover());
        emp.setCreatetime(packageInfo.getCreatetime());
        emp.setDisplayOrder(packageInfo.getDisplayOrder());
        emp.setGuid(packageInfo.getGuid());
        emp.setIntro(packageInfo.getIntro());
        emp.setName(packageInfo.getName());
        emp.setType(packageInfo.getType());
        emp.setUpdatetime(packageInfo.getUpdatetime());
        emp.setIshaddown(true);
        emp.setIsDefaultPackage(isDefault);
        emp.setPromotion(packageInfo.getPromotion());
        emp.setIs_emoji(packageInfo.getIs_emoji());
        emp.setRecommend_pic(packageInfo.getRecommend_pic());
        
        dbService.insertPackage(emp);
        
        // 保存表情表情到数据库中
        List<Emoji> emojiList = new ArrayList<Emoji>();
        List<Emoticon> emoticonList = new ArrayList<Emoticon>();
        
        for (int k = 0; k < packageInfo.getEmoticions().size(); k++) {
        	Emoji emoji = new Emoji();
            Emoticon emoticon = packageInfo.getEmoticions().get(k);
            emoji.setEmoCode(emoticon.getEmoCode());
            emoji.setEmoText(emoticon.getEmoText());
            emoji.setGuid(emoticon.getGuid());
            emoji.setMainImage(emoticon.getMainImage());
            emoji.setThumbail(emoticon.getThumbail());
            emoji.setPackageId(packageInfo.getGuid());
            emoji.setPathofThumb(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), emoticon.getGuid(),1));
            emoji.setPathofImage(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), emoticon.getGuid(),2));
            emoji.setIsDefaultEmoji(isDefault);
            emoji.setIsEmoji(packageInfo.getIs_emoji());
            dbService.insertEmoji(emoji);
        }
       
    }
	
	// Saves the package and its emoticons to the database.
	private static void saveEmojiPackage(EmoticonPackage packageInfo, Context context, String isDefault) {

        BQMMDBService dbService = new BQMMDBService(context);
        
        // 保存表情包到数据库中
        EmojiPackage emp = new EmojiPackage();
        emp.setAuthor(packageInfo.getAuthor());
        emp.setBanner(packageInfo.getBanner());
        emp.setChatIcon(packageInfo.getChatIcon());
        emp.setPathofchatIcon(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), "", 0));
        emp.setCopyright(packageInfo.getCopyright());
        emp.setCover(packageInfo.getCover());
        emp.setCreatetime(packageInfo.getCreatetime());
        emp.setDisplayOrder(packageInfo.getDisplayOrder());
        emp.setGuid(packageInfo.getGuid());
        emp.setIntro(packageInfo.getIntro());
        emp.setName(packageInfo.getName());
        emp.setType(packageInfo.getType());
        emp.setUpdatetime(packageInfo.getUpdatetime());
        emp.setIshaddown(true);
        emp.setIsDefaultPackage(isDefault);
        emp.setPromotion(packageInfo.getPromotion());
        emp.setIs_emoji(packageInfo.getIs_emoji());
        emp.setRecommend_pic(packageInfo.getRecommend_pic());
        
        dbService.insertPackage(emp);
        
        // 保存表情表情到数据库中
        List<Emoji> emojiList = new ArrayList<Emoji>();
        List<Emoticon> emoticonList = new ArrayList<Emoticon>();
        
        for (int k = 0; k < packageInfo.getEmoticions().size(); k++) {
        	Emoji emoji = new Emoji();
            Emoticon emoticon = packageInfo.getEmoticions().get(k);
            emoji.setEmoCode(emoticon.getEmoCode());
            emoji.setEmoText(emoticon.getEmoText());
            emoji.setGuid(emoticon.getGuid());
            emoji.setMainImage(emoticon.getMainImage());
            emoji.setThumbail(emoticon.getThumbail());
            emoji.setPackageId(packageInfo.getGuid());
            emoji.setPathofThumb(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), emoticon.getGuid(),1));
            emoji.setPathofImage(FileUtils.getpathBypackageid(context, packageInfo.getGuid(), emoticon.getGuid(),2));
            emoji.setIsDefaultEmoji(isDefault);
            emoji.setIsEmoji(packageInfo.getIs_emoji());
            dbService.insertEmoji(emoji);
        }
       
    }
	
	/**
	 * Splits a package into 2n+1 image downloads for n emoticons. Index 0 is the chat icon (type
	 * 0), indices 1..n are thumbnails of emoticon i-1 (type 1), and n+1..2n are main images of
	 * emoticon i-1-n (type 2). With 3 emoticons the total is 7, index 2 is the second thumbnail
	 * and index 5 the second main image. Progress restarts at 0 because DownloadHandler adds one
	 * per finished file and treats reaching the total as completion.
	 */
	final void downloadEmoticons(EmojiDownEntry entry){
	    List<Emoticon> emoticons = entry.getEmoticonPackage().getEmoticions();
	    EmoticonPackage emoticonPackage = entry.getEmoticonPackage();
	    entry.setProgress(0);
	    entry.setTotal_size((2 * emoticons.size()) + 1);
	    entry.setIsDefaultPackage("1");
	    
	    List<Map<String, String>> emoticon_urls = new ArrayList<Map<String,String>>();
	    for(int i=0; i<(emoticons.size() * 2) + 1; i++){
	        Map<String, String> map = new HashMap<String, String>();
	        if(i == 0){
	            map.put("url", emoticonPackage.getChatIcon());
	            map.put("guid", "");
	            map.put("type", "0");
	        }
	        else if((i>0) && (i<=emoticons.size())){
	            map.put("url", emoticons.get(i-1).getThumbail());
	            map.put("guid", emoticons.get(i-1).getGuid());
	            map.put("type", "1");
	        }
	        else{
	            map.put("url", emoticons.get(i-1-emoticons.size()).getMainImage());
	            map.put("guid", emoticons.get(i-1-emoticons.size()).getGuid());
	            map.put("type", "2");
	        }
	        
	        emoticon_urls.add(map);
	    }
	    
	    for(int i = 0; i < emoticon_urls.size(); i++){
	        String url = emoticon_urls.get(i).get("url");
	        String type = emoticon_urls.get(i).get("type");
	        String guid = emoticon_urls.get(i).get("guid");
	        
	        // Every task shares this entry and the handler. The pool runs up to ten tasks at once,
	        // so results arrive in any order, but the counting happens only on the handler's
	        // thread.
	        DownloadTask task = new DownloadTask(entry, mHandler);
	        task.setFileInfo(url, i, type, guid);
	        task.setZipMode(false);
	        executor.execute(task);
	        
	    }

	    
	}
	
	/**
	 * Called when a package ends, whether it succeeded or failed. It drops the guid from the
	 * running map and pulls at most one waiting entry. That entry gets the same choice handleTask
	 * makes for flag 1: download directly when its emoticon list is filled, otherwise fetch the
	 * list first. The dequeued entry gets no "downloading" preference write, and an entry queued
	 * by flag 4 is started this way too rather than as a zip task.
	 */
	final void finishEntry(EmojiDownEntry en){
	    if(m_runingPackageTaskMap.size() > 0){
	        if(m_runingPackageTaskMap.containsKey(en.getEmoticonPackage().getGuid())){
	            m_runingPackageTaskMap.remove(en.getEmoticonPackage().getGuid());
	        }
	    }
	    EmojiDownEntry nextEntry = m_readyDequeue.poll();
	    if(nextEntry != null) {
	    	if(nextEntry.getEmoticonPackage().getEmoticions() != null && nextEntry.getEmoticonPackage().getEmoticions().size() > 0 ){
	            downloadEmoticons(nextEntry);
            }
            else{
                fetchAndDownload(nextEntry);
            }
        }
	}
	
	/**
	 * Requests the package's emoticon list asynchronously; PackageFetchCallback then either starts
	 * downloadEmoticons or reports failure. The guid is registered as running only after the
	 * request is issued, and it stays there until finishEntry removes it.
	 */
	final void fetchAndDownload(EmojiDownEntry entry){
        EmoticonApiImpl api = (EmoticonApiImpl) SdkContext.getInstance().getService(EmoticonApiImpl.class.getName());
        api.getPackageEmoticons(entry.getEmoticonPackage().getGuid(),
            SdkContext.getAppId(),
            SdkContext.getAppSecret(),
            SdkContext.getUniqueId(),
            new PackageFetchCallback(this, entry)
            );
        m_runingPackageTaskMap.put(entry.getEmoticonPackage().getGuid(), entry);
    }
	
	/**
	 * Runs a single task in zip mode, which downloads and unpacks the whole package archive
	 * instead of individual images.
	 */
	private void startZipTask(EmojiDownEntry downloadEntry){
		DownloadTask task = new DownloadTask(downloadEntry, mHandler);
    	task.setZipMode(true);
    	executor.execute(task);
	}
	
	/**
	 * Flag 1 (startDownload) downloads images, fetching the emoticon list first when it is null or
	 * empty; flag 4 (startImmediate) downloads the package as a zip. Both queue the entry instead
	 * when two or more packages are already in the running map. Before starting, both record
	 * "downloading" under the package guid in the "package_downstate" preferences. Any other flag
	 * is ignored.
	 */
	public final void handleTask(int flag, EmojiDownEntry downloadEntry){
		switch (flag) {
		case 1:
            if ( m_runingPackageTaskMap.size() >= 2) {
                m_readyDequeue.offer(downloadEntry);
                return;
            }

            PreferenceHelper.write(BQMM.getInstance().getApplicationContext(),
            		"package_downstate",
                    downloadEntry.getEmoticonPackage().getGuid(),"downloading"
                    );
            if(downloadEntry.getEmoticonPackage().getEmoticions() != null && downloadEntry.getEmoticonPackage().getEmoticions().size() > 0 ){
                downloadEmoticons(downloadEntry);
            }
            else{
                fetchAndDownload(downloadEntry);
            }
            
            break;
            
		case 4:
            if ( m_runingPackageTaskMap.size() >= 2) {
                m_readyDequeue.offer(downloadEntry);
                return;
            }

            PreferenceHelper.write(BQMM.getInstance().getApplicationContext(),
            		"package_downstate",
                    downloadEntry.getEmoticonPackage().getGuid(),"downloading"
                    );
		    startZipTask(downloadEntry);
		    
			break;

		default:
			break;
		}
		
	}
	

	/**
	 * Fragment 表情数据源发生改变 - 通知
	 *
	 * @param currentEmoticonPkgGuid
	 *            - 发生改变的资源包GUID
	 */
	protected final void sendPackageChangedBroadcast(String currentEmoticonPkgGuid) {
		// Sends a local broadcast with action "notification_package" that carries the package guid
		// in "packagechange_content" and "packagechange_action_add" as the change. Only receivers
		// registered with this process's LocalBroadcastManager get it. It uses the static context,
		// so getInstance must have run first.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package", "1");
		intent.putExtra("packagechange_action", "packagechange_action_add");
		intent.putExtra("packagechange_content", currentEmoticonPkgGuid);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	

	private LocalBroadcastManager mLocalBroadcastManager;
}
