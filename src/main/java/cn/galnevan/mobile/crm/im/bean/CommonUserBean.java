/*
 * Serializable record of one chosen user, holding an integer id, a display name and an icon string
 * that callers set.
 */
package cn.galnevan.mobile.crm.im.bean;

import java.io.Serializable;

/**
 * 一个用户（@ 选中的群成员）
 */
public class CommonUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is an integer id, unlike the string userId kept by ItemGroupAddMemberBean.
	 */
	private int userId;
	private String userName;
	private String userIcon;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
