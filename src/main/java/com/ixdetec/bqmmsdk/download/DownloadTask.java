/*
 * Runnable that downloads package files into a cache folder named after the package guid. It
 * reports the result to the given Handler as a message whose obj is the entry: 8 on success, 9 on
 * failure. setFileInfo and setZipMode must be called before the task runs. In image mode it
 * fetches one file; in zip mode it fetches the package archive and unpacks it into the same
 * folder.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.ZipExtractor;
import com.ixdetec.bqmmsdk.utils.CacheUtils;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public final class DownloadTask implements Runnable {
	private Handler mHandler;
	private File cacheDir;
	private EmojiDownEntry downloadEntry;
	private String url;
	private int index;
	private String type;
	private String guid;
	private boolean zipMode;

	public DownloadTask(EmojiDownEntry entry, Handler handler) {
		this.downloadEntry = entry;
		this.mHandler = handler;	
		Context ctx = BQMM.getInstance().getApplicationContext();
		String packageId = entry.getEmoticonPackage().getGuid();
		// The folder path is "mmemoji_cache" plus the package guid, so all tasks for one package
		// share a folder.
		cacheDir = CacheUtils.getCacheDir(ctx, cachePath(packageId));
	}

	private void sendStatus(EmojiDownEntry entry, int flag) {
		Message msg = mHandler.obtainMessage();
		msg.what = flag;
		msg.obj = entry;
		mHandler.sendMessage(msg);
	}
	
	private static String cachePath(String name) {
		return "mmemoji_cache" + File.separator + name;
	}
	
	/**
	 * Each call first checks the folder size and clears the folder once it exceeds 20*1024*1024 =
	 * 20,971,520 bytes.
	 */
	private void downloadImage(){
		//cache-limit
        long cacheSize = CacheUtils.getDirSize(cacheDir);
        if(cacheSize > 20*1024*1024){
        	KJLoger.debug(cacheDir + " size has exceed limit." + cacheSize);
            CacheUtils.clearDir(cacheDir,false);;
        }
        String filename = "";
        // Index 0 is always the chat icon, whatever its type. Other files are named by type: with
        // guid g, type 1 gives "THUMB_g.png" and type 2 gives "IMAGE_g.gif".
        if(index == 0){
        	filename = "title_keyboard_icon.png";
        }
        else if(this.type.equals("1")){
        	filename = "THUMB_" + guid + ".png";
        }
        else if(this.type.equals("2")){
        	filename = "IMAGE_" + guid + ".gif";
        }
        Boolean result = Downloader.download(this.url, cacheDir, filename);
        
        // 8: file downloaded, 9: download failed
        if (result) {
			sendStatus(downloadEntry, 8);
		} else {
			sendStatus(downloadEntry, 9);
		}
	}
	
	
	
	private void downloadZip(){
		String emotionpackageurl = "http://emoji-cdn.example/"
				+ downloadEntry.getEmoticonPackage().getGuid() +".zip";
        
		//cache-limit
        long cacheSize = CacheUtils.getDirSize(cacheDir);
        if(cacheSize > 20*1024*1024){
        	KJLoger.debug(cacheDir + " size has exceed limit." + cacheSize);
            CacheUtils.clearDir(cacheDir,false);;
        }
        Boolean result = Downloader.download(emotionpackageurl , cacheDir, downloadEntry.getEmoticonPackage().getGuid()+".zip");
        
        if (result) {
        	File zip_file = new File(cacheDir,
                    downloadEntry.getEmoticonPackage().getGuid()+".zip");
        	 // 解压资源包，并保存文件到本地
            ZipExtractor zipex = new ZipExtractor();
            // An unzip exception is only printed and status 8 is still sent, so that status
            // reflects the archive download alone.
            try {
                zipex.unzip(zip_file, cacheDir.getAbsolutePath());
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        	sendStatus(downloadEntry, 8);
		} else {
			sendStatus(downloadEntry, 9);
		}
	}
	
	public final void setZipMode(Boolean zipMode){
		this.zipMode = zipMode;
	}
	
	public final void setFileInfo(String url , int index , String type ,String guid){
		this.url = url;
		this.index = index;
		this.type = type;
		this.guid = guid;
	}

	@Override
	public final void run() {
	    if(!zipMode){
	        downloadImage();
	    }
	    else{
	    	downloadZip();
	    }
	    
	}

}
