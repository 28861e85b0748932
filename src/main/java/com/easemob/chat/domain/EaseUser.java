package com.easemob.chat.domain;

import java.io.Serializable;

/**
 * 环信联系人：用户名和备注名
 */
public class EaseUser implements Serializable {

	private final String username;
	private String remark;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
