package com.meldavo.guoguo.model;

/**
 * 地区表City的一行：id、name、parent_id、level（2省 3市）
 */
public class City {
	private String id;
	private String name;
	private String parent_id;
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityName() {
		return name;
	}

	public void setCityName(String name) {
		this.name = name;
	}

	public String getPid() {
		return parent_id;
	}

	public void setPid(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getLevel() {
		return level;
	}
}
