package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 电子围栏
 */
public class FenceModel implements Serializable {
	private String id;
	private String address;
	private String esX;  // 经度
	private String esY;  // 纬度
	private String esR;  // 半径
	private String esType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEsX() {
		return esX;
	}

	public void setEsX(String esX) {
		this.esX = esX;
	}

	public String getEsY() {
		return esY;
	}

	public void setEsY(String esY) {
		this.esY = esY;
	}

	public String getEsR() {
		return esR;
	}

	public void setEsR(String esR) {
		this.esR = esR;
	}

	public String getEsType() {
		return esType;
	}

	public void setEsType(String esType) {
		this.esType = esType;
	}
}
