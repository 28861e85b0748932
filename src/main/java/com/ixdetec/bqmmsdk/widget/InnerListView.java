package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView：按全部内容的高度测量
 */
public class InnerListView extends ListView {

    public InnerListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
