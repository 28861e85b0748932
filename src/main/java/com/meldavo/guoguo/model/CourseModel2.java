package com.meldavo.guoguo.model;

/**
 * 课程
 */
public class CourseModel2 {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
