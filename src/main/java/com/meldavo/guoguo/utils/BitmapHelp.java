/*
 * Lazily creates one shared xUtils BitmapUtils on the first call and returns that same instance
 * afterwards, so later contexts are ignored.
 */
package com.meldavo.guoguo.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

    private static BitmapUtils bitmapUtils;
    private BitmapHelp(){

    }

    public static BitmapUtils getBitmapUtils(Context appContext){
        if(bitmapUtils==null){
            bitmapUtils=new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
