package com.meldavo.guoguo.model;

/**
 * 校园栏目
 */
public class CampusGroup {
	private String groupClassifyId;
	private String groupCode;
	private String groupName;
	private String cmsChildren;

	public void setGroupClassifyId(String groupClassifyId) {
		this.groupClassifyId = groupClassifyId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setCmsChildren(String cmsChildren) {
		this.cmsChildren = cmsChildren;
	}
}
