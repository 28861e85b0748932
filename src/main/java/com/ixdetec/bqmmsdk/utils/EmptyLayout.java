package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表没有内容时显示
 */
public class EmptyLayout extends TextView {

    public EmptyLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFBCBCBC);
        setText("暂无表情");
    }
}
