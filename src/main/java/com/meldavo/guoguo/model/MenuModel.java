package com.meldavo.guoguo.model;

/**
 * 菜单
 */
public class MenuModel {
	private String id;
	private String menu;
	private String menuCode;
	private int menuResId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public int getMenuResId() {
		return menuResId;
	}

	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}
}
