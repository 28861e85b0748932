package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 加载失败时显示
 */
public class FailedLoadLayout extends TextView {

    public FailedLoadLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFBCBCBC);
        setText("加载失败，请检查网络");
    }
}
