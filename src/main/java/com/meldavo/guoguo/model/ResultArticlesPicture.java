package com.meldavo.guoguo.model;

/**
 * 文章图片
 */
public class ResultArticlesPicture extends PicList {
}
