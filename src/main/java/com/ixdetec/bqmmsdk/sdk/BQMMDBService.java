package com.ixdetec.bqmmsdk.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.Date;

/**
 * 表情包与表情的本地数据库
 */
public final class BQMMDBService extends SQLiteOpenHelper {
    private static final String DB_NAME = "bqmm.db";

    public BQMMDBService(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE emoji_package (guid TEXT PRIMARY KEY, name TEXT, author TEXT, banner TEXT,"
                + " chat_icon TEXT, pathof_chat_icon TEXT, copyright TEXT, cover TEXT, createtime INTEGER,"
                + " updatetime INTEGER, display_order INTEGER, intro TEXT, type TEXT, ishaddown INTEGER,"
                + " is_default_package TEXT, promotion INTEGER, is_emoji INTEGER, recommend_pic TEXT)");
        db.execSQL("CREATE TABLE emoji (guid TEXT PRIMARY KEY, package_id TEXT, emo_code TEXT, emo_text TEXT,"
                + " main_image TEXT, thumbail TEXT, pathof_thumb TEXT, pathof_image TEXT,"
                + " is_default_emoji TEXT, is_emoji INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存表情包，已有同一guid的则替换
     */
    public void insertPackage(EmojiPackage emp) {
        ContentValues values = new ContentValues();
        values.put("guid", emp.getGuid());
        values.put("name", emp.getName());
        values.put("author", emp.getAuthor());
        values.put("banner", emp.getBanner());
        values.put("chat_icon", emp.getChatIcon());
        values.put("pathof_chat_icon", emp.getPathofchatIcon());
        values.put("copyright", emp.getCopyright());
        values.put("cover", emp.getCover());
        values.put("createtime", time(emp.getCreatetime()));
        values.put("updatetime", time(emp.getUpdatetime()));
        values.put("display_order", emp.getDisplayOrder());
        values.put("intro", emp.getIntro());
        values.put("type", emp.getType());
        values.put("ishaddown", emp.getIshaddown());
        values.put("is_default_package", emp.getIsDefaultPackage());
        values.put("promotion", emp.getPromotion());
        values.put("is_emoji", emp.getIs_emoji());
        values.put("recommend_pic", emp.getRecommend_pic());
        getWritableDatabase().insertWithOnConflict("emoji_package", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存表情，已有同一guid的则替换
     */
    public void insertEmoji(Emoji emoji) {
        ContentValues values = new ContentValues();
        values.put("guid", emoji.getGuid());
        values.put("package_id", emoji.getPackageId());
        values.put("emo_code", emoji.getEmoCode());
        values.put("emo_text", emoji.getEmoText());
        values.put("main_image", emoji.getMainImage());
        values.put("thumbail", emoji.getThumbail());
        values.put("pathof_thumb", emoji.getPathofThumb());
        values.put("pathof_image", emoji.getPathofImage());
        values.put("is_default_emoji", emoji.getIsDefaultEmoji());
        values.put("is_emoji", emoji.getIsEmoji());
        getWritableDatabase().insertWithOnConflict("emoji", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static Long time(Date date) {
        return date == null ? null : date.getTime();
    }
}
