package com.meldavo.guoguo.model;

/**
 * 校园栏目的子栏目
 */
public class CampusChild {
	private String childClassifyId;
	private String childCode;
	private String childName;

	public String getChildClassifyId() {
		return childClassifyId;
	}

	public void setChildClassifyId(String childClassifyId) {
		this.childClassifyId = childClassifyId;
	}

	public String getChildCode() {
		return childCode;
	}

	public void setChildCode(String childCode) {
		this.childCode = childCode;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}
}
