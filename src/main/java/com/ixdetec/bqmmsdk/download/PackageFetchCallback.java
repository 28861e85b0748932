/*
 * Handles the reply to the emoticon-list request made by DownloadCenter.fetchAndDownload. On error
 * code 0 it stores the returned emoticons on the entry, marks it DOWNLOADING and starts
 * downloadEmoticons. On any other code or an exception it resets the package's "package_downstate"
 * value to "nomal", marks the entry FAIL, notifies observers and calls finishEntry, which frees
 * the running slot and starts the next queued package.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.utils.DownloadObservable;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry.DownLoadStatus;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.sdk.ApiCallback;

import java.util.List;

final class PackageFetchCallback implements ApiCallback<EmoticonPackage> {

    final DownloadCenter downloadCenter;
    private final EmojiDownEntry downloadEntry;

    PackageFetchCallback(DownloadCenter downloadCenter,
            EmojiDownEntry downloadEntry) {
        this.downloadCenter = downloadCenter;
        this.downloadEntry = downloadEntry;
    }

    @Override
    public void onResponse(ApiResponseObject<EmoticonPackage> response) {

        if (response.getErrorCode() == 0) {
            List<Emoticon> emoticions = response.getData().getEmoticions();
            // The status must be DOWNLOADING before the downloads start, because DownloadHandler
            // counts finished files only in that state. An empty returned list still yields one
            // download, the chat icon, so the total is 1.
            downloadEntry.status = DownLoadStatus.DOWNLOADING;
            // 获取单个资源包中的表情
            downloadEntry.getEmoticonPackage().setEmoticions(emoticions);
            downloadCenter.downloadEmoticons(downloadEntry);
        } else {
            KJLoger.debug("errorcode=" + response.getErrorCode()+ " when getPackageEmoticion");
            PreferenceHelper.write(downloadCenter.mContext,
            		"package_downstate", downloadEntry.getEmoticonPackage().getGuid(), "nomal");
            downloadEntry.status = DownLoadStatus.FAIL;
            DownloadObservable.getInstance().notifyChanged(downloadEntry);
            downloadCenter.finishEntry(downloadEntry);

        }
    }

    @Override
    public void onError(Throwable e) {
        KJLoger.debug("onError" + " when getPackageEmoticion");
        PreferenceHelper.write(downloadCenter.mContext,
        		"package_downstate", downloadEntry.getEmoticonPackage().getGuid(), "nomal");
        
        downloadEntry.status = DownLoadStatus.FAIL;
        DownloadObservable.getInstance().notifyChanged(downloadEntry);
        downloadCenter.finishEntry(downloadEntry);
    }
}
