package com.ixdetec.bqmmsdk.codexml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * SDK的图片随SDK包一起发布(与本类同目录)，按文件名加载
 */
final class DrawableLoader {

    /**
     * @return 图片，没有该文件时返回null
     */
    static Drawable getDrawable(String fileName, Context context) {
        InputStream in = DrawableLoader.class.getResourceAsStream(fileName);
        if (in == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载按钮的背景：圆角描边
     */
    static Drawable getButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setStroke(2, 0xFF36CAB6);
        return drawable;
    }
}
