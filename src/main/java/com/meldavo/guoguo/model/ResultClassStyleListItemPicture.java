package com.meldavo.guoguo.model;

/**
 * 班级风采图片
 */
public class ResultClassStyleListItemPicture extends PicList {
}
