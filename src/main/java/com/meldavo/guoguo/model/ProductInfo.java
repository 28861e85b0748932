package com.meldavo.guoguo.model;

import java.util.List;
import java.util.Map;

/**
 * 商品信息
 */
public class ProductInfo {
	private String name;
	private String eiPrice;
	private List<String> imageList;
	private List<Map<String, Object>> colorList;
	private List<Map<String, Object>> categoryList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEiPrice() {
		return eiPrice;
	}

	public void setEiPrice(String eiPrice) {
		this.eiPrice = eiPrice;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public void setColorList(List<Map<String, Object>> colorList) {
		this.colorList = colorList;
	}

	public void setCategoryList(List<Map<String, Object>> categoryList) {
		this.categoryList = categoryList;
	}
}
