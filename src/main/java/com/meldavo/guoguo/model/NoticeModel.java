package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 通知
 */
public class NoticeModel implements Serializable {
	private String id;
	private String title;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
