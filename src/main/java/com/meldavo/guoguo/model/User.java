package com.meldavo.guoguo.model;

import java.io.Serializable;

/**
 * 登录用户，用PreferencesUtils保存
 */
public class User implements Serializable {
	private String userId;
	private String username;
	private String password;
	private String mobile;
	private String email;
	private String realName;
	private String nickname;
	private String sex;
	private String photo;
	private String roleCode;
	private String roleName;
	private String regionId;
	private String card;
	private String hxpassword;
	private String hasclass;
	private String familyphone;
	private String familyaddress;
	private String teacherno;
	private String teacherphone;
	private String teacherschid;
	private String teacherschname;
	private String teacherschreg;
	private String teacherschregid;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getHxpassword() {
		return hxpassword;
	}

	public void setHxpassword(String hxpassword) {
		this.hxpassword = hxpassword;
	}

	public void setHasclass(String hasclass) {
		this.hasclass = hasclass;
	}

	public String getFamilyphone() {
		return familyphone;
	}

	public void setFamilyphone(String familyphone) {
		this.familyphone = familyphone;
	}

	public String getFamilyaddress() {
		return familyaddress;
	}

	public void setFamilyaddress(String familyaddress) {
		this.familyaddress = familyaddress;
	}

	public String getTeacherno() {
		return teacherno;
	}

	public void setTeacherno(String teacherno) {
		this.teacherno = teacherno;
	}

	public void setTeacherphone(String teacherphone) {
		this.teacherphone = teacherphone;
	}

	public String getTeacherschid() {
		return teacherschid;
	}

	public void setTeacherschid(String teacherschid) {
		this.teacherschid = teacherschid;
	}

	public String getTeacherschname() {
		return teacherschname;
	}

	public void setTeacherschname(String teacherschname) {
		this.teacherschname = teacherschname;
	}

	public String getTeacherschreg() {
		return teacherschreg;
	}

	public void setTeacherschreg(String teacherschreg) {
		this.teacherschreg = teacherschreg;
	}

	public String getTeacherschregid() {
		return teacherschregid;
	}

	public void setTeacherschregid(String teacherschregid) {
		this.teacherschregid = teacherschregid;
	}
}
