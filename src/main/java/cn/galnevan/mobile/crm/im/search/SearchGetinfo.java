/*
 * Serializable user profile. Every field is plain text except the numeric user id and the friend
 * flag, and each field is set on its own through a setter.
 */
package cn.galnevan.mobile.crm.im.search;

import java.io.Serializable;

/**
 * 用户资料（搜索结果、个人信息），以 "userBean" 传递
 */
public class SearchGetinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setUserId is called.
	 */
	private int userId;
	private String userName;
	private String loginName;
	private String userIcon;
	/**
	 * Kept as text; no set of values is enforced here.
	 */
	private String gender;
	private String department;
	private String position;
	/**
	 * Stored separately from telephone; nothing here prefers one over the other.
	 */
	private String mobile;
	private String telephone;
	private String mail;
	private boolean isFriends; // 是否已是好友

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * Under JavaBeans naming this getter and setIsFriends expose a property called isFriends.
	 */
	public boolean isIsFriends() {
		return isFriends;
	}

	public void setIsFriends(boolean isFriends) {
		this.isFriends = isFriends;
	}
}
