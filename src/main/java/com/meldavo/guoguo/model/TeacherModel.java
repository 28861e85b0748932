package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 教师
 */
public class TeacherModel implements Serializable {
	private String id;
	private String name;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
