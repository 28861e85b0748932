package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Message;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMMDBService;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on its own thread once every file of the package has arrived. It writes the package row and
 * one row per emoticon, then posts 1000021 so the entry is finished on the handler thread.
 */
final class PackageSaveTask implements Runnable {
    final DownloadHandler handler;
    private final EmojiDownEntry downloadEntry;

    PackageSaveTask(DownloadHandler handler, EmojiDownEntry entry) {
        this.handler = handler;
        downloadEntry = entry;
    }

    @Override
    public final void run() {
        
        EmoticonPackage emoPackage = downloadEntry.getEmoticonPackage();
        Context context = DownloadCenter.mContext;
        // This is "1" for packages that went through downloadEmoticons.
        String isDefault = downloadEntry.getIsDefaultPackage();
        BQMMDBService dbService = new BQMMDBService(context);
        
        // 保存表情包到数据库中
        EmojiPackage emp = new EmojiPackage();
        emp.setAuthor(emoPackage.getAuthor());
        emp.setBanner(emoPackage.getBanner());
        emp.setChatIcon(emoPackage.getChatIcon());
        // The chat icon uses an empty emoticon GUID and kind 0. Thumbnails use kind 1 and main
        // images kind 2, the same numbering as the task types in DownloadCenter.downloadEmoticons.
        emp.setPathofchatIcon(FileUtils.getpathBypackageid(context, emoPackage.getGuid(), "", 0));
        emp.setCopyright(emoPackage.getCopyright());
        emp.setCover(emoPackage.getCover());
        emp.setCreatetime(emoPackage.getCreatetime());
        emp.setDisplayOrder(emoPackage.getDisplayOrder());
        emp.setGuid(emoPackage.getGuid());
        emp.setIntro(emoPackage.getIntro());
        emp.setName(emoPackage.getName());
        emp.setType(emoPackage.getType());
        emp.setUpdatetime(emoPackage.getUpdatetime());
        // Marks the package as downloaded in its row.
        emp.setIshaddown(true);
        emp.setIsDefaultPackage(isDefault);
        emp.setPromotion(emoPackage.getPromotion());
        emp.setIs_emoji(emoPackage.getIs_emoji());
        emp.setRecommend_pic(emoPackage.getRecommend_pic());
        
        dbService.insertPackage(emp);
        
        // 保存表情表情到数据库中
        List<Emoji> emojiList = new ArrayList<Emoji>();
        List<Emoticon> emoticonList = new ArrayList<Emoticon>();
        
        // Each emoji row carries the package GUID as its package id.
        for (int k = 0; k < emoPackage.getEmoticions().size(); k++) {
        	Emoji emoji = new Emoji();
            Emoticon emoticon = emoPackage.getEmoticions().get(k);
            emoji.setEmoCode(emoticon.getEmoCode());
            emoji.setEmoText(emoticon.getEmoText());
            emoji.setGuid(emoticon.getGuid());
            emoji.setMainImage(emoticon.getMainImage());
            emoji.setThumbail(emoticon.getThumbail());
            emoji.setPackageId(emoPackage.getGuid());
            emoji.setPathofThumb(FileUtils.getpathBypackageid(context, emoPackage.getGuid(), emoticon.getGuid(),1));
            emoji.setPathofImage(FileUtils.getpathBypackageid(context, emoPackage.getGuid(), emoticon.getGuid(),2));
            emoji.setIsDefaultEmoji(isDefault);
            emoji.setIsEmoji(emoPackage.getIs_emoji());
            dbService.insertEmoji(emoji);
        }
        
        // Sent only after every insert has returned. Posting through mHandler runs the completion,
        // broadcast and finishEntry on the handler thread, not this one.
        Message msg = new Message();
        msg.what = 1000021;
        msg.obj = downloadEntry;
        handler.downloadCenter.mHandler.sendMessage(msg);
    }
}
