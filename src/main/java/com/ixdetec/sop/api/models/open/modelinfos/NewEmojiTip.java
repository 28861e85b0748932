package com.ixdetec.sop.api.models.open.modelinfos;

/**
 * 新表情提示
 */
public class NewEmojiTip {
    private int newEmojiCount;
    private String newEmojiCountTimestamp;

    public void setNewEmojiCount(int newEmojiCount) {
        this.newEmojiCount = newEmojiCount;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp) {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
