package com.meldavo.guoguo.model;

/**
 * EventBus事件：code区分事件，object带数据
 */
public class Result {
	private int code;
	private Object object;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
