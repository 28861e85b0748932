package com.meldavo.guoguo.model;

import java.util.ArrayList;

/**
 * 班级风采列表（服务器json）
 */
public class ResultClassStyleList {
	private String code;
	private String msg;
	private int totalpage;
	private ArrayList<ResultClassStyleListItem> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public ArrayList<ResultClassStyleListItem> getResult() {
		return result;
	}
}
