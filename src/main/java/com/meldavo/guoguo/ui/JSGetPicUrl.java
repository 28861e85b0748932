/*
 * Bridge object for page scripts: back(Str) opens the picture detail screen showing just that one
 * picture at position 0, using the context given at construction.
 */
package com.meldavo.guoguo.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class JSGetPicUrl {
    private Context mContext;
    public JSGetPicUrl(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void back(String Str) {
        Intent intent=new Intent();
        intent.setClass(mContext,PictureDetailsActivity.class);
        // A single-item list keeps the extras in the same shape HtmlActivity sends: currPosition
        // plus photoList.
        ArrayList<String> list=new ArrayList<String>();
        list.add(Str);
        intent.putExtra("currPosition",0);
        intent.putExtra("photoList",list);
        mContext.startActivity(intent);
    }

}
