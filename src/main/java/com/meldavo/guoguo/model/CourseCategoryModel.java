package com.meldavo.guoguo.model;

/**
 * 课程分类（fastjson解析）
 */
public class CourseCategoryModel {
	private String id;
	private String name;
	private String code;
	private boolean select;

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

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
