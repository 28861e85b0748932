package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 学校
 */
public class SchoolModel implements Serializable {
	private String id;
	private String name;
	private Object object;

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

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
