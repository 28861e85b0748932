package com.meldavo.guoguo.model;

/**
 * 班级家长
 */
public class ParentsModel {
	private String id;
	private String name;
	private String classRole;

	public ParentsModel(String id, String name, String classRole) {
		this.id = id;
		this.name = name;
		this.classRole = classRole;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
