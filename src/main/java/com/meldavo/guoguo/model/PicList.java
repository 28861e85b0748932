package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 图片（服务器json）：摘要、地址
 */
public class PicList implements Serializable {
	private String summary;
	private String imgUrl;

	public String getSummary() {
		return summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
