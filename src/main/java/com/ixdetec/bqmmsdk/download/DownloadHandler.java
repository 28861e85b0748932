/*
 * Receives task results on the handler's thread and turns them into entry state. A finished file
 * advances progress until the package is complete, a failure marks the package FAIL, and the
 * completion code marks it DONE. The last two reset the package state preference, notify observers
 * and call finishEntry, so the next queued package starts.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.sdk.SdkContext;
import com.ixdetec.bqmmsdk.utils.DownloadObservable;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry.DownLoadStatus;

final class DownloadHandler extends Handler {
    
    final DownloadCenter downloadCenter;
    
    DownloadHandler(DownloadCenter downloadCenter){
        this.downloadCenter = downloadCenter;
    }

    public final void handleMessage(Message msg) {

        switch (msg.what) {

        // Codes 7 and 8 each count as one finished file, but only while the entry is DOWNLOADING,
        // so results for an entry already marked FAIL or DONE are dropped. When progress reaches
        // the total (7 for three emoticons), PackageSaveTask runs on a new thread; otherwise
        // observers get the new progress.
        case 7:
        case 8:
            EmojiDownEntry in = (EmojiDownEntry) msg.obj;
            if (in.status.equals(DownLoadStatus.DOWNLOADING)) {
            	in.setProgress(in.getProgress() + 1);
                if ( in.getProgress() == in.getTotal_size()) {
                    
                    // 保存表情包以及表情到数据库中
                    new Thread(new PackageSaveTask(this, in)).start();
                }
                else{
                	DownloadObservable.getInstance().notifyChanged(in);
                }
            }

            break;
        case 9:
            EmojiDownEntry error = (EmojiDownEntry) msg.obj;

            PreferenceHelper.write(downloadCenter.mContext,
            		"package_downstate", error.getEmoticonPackage().getGuid(), "nomal");
            error.status = DownLoadStatus.FAIL;
            DownloadObservable.getInstance().notifyChanged(error);
            downloadCenter.finishEntry(error);

            break;

        case 1000021:
            EmojiDownEntry ok_entry = (EmojiDownEntry) msg.obj;

            PreferenceHelper.write(downloadCenter.mContext,
            		"package_downstate", ok_entry.getEmoticonPackage().getGuid(), "nomal");
            ok_entry.status = DownLoadStatus.DONE;
            // A "download" event is tracked only for a non-null, non-empty guid.
            if(ok_entry.getEmoticonPackage().getGuid() != null && !ok_entry.getEmoticonPackage().getGuid().equals("")){
                SdkContext.trackEvent(ok_entry.getEmoticonPackage().getGuid(), "download");
            }
            
            DownloadObservable.getInstance().notifyChanged(ok_entry);
            
            downloadCenter.sendPackageChangedBroadcast(ok_entry.getEmoticonPackage().getGuid());
            downloadCenter.finishEntry(ok_entry);
            break;

        default:
            break;

        }
    }
}
