package com.meldavo.guoguo.model;

/**
 * 关注人
 */
public class AttentionModel {
	private String id;
	private String phoneNumber;
	private String appellation;  // 称谓

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAppellation() {
		return appellation;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}
}
