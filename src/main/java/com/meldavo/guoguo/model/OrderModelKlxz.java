package com.meldavo.guoguo.model;

/**
 * 快乐写字的订单：设备订单加上年级、级别
 */
public class OrderModelKlxz extends OrderModel {
	private String grade;
	private String level;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
