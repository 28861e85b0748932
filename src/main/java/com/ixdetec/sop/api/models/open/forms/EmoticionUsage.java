package com.ixdetec.sop.api.models.open.forms;

/**
 * 一次表情使用记录：表情、文字、动作
 */
public class EmoticionUsage {
    private final String emojiId;
    private final String emojiText;
    private final String action;

    public EmoticionUsage(String emojiId, String emojiText, String action) {
        this.emojiId = emojiId;
        this.emojiText = emojiText;
        this.action = action;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getAction() {
        return action;
    }
}
