package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 表情包列表中的下载按钮
 */
public class AnimDownloadProgressButton extends TextView {

    public AnimDownloadProgressButton(Context context) {
        super(context);
    }
}
