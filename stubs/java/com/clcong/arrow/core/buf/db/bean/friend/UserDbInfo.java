/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a user the client knows, kept in the local store (buf.db).
 */
package com.clcong.arrow.core.buf.db.bean.friend;

public class UserDbInfo {

	private int userId;
	private String userName;
	private String userIcon;
	private String userLoginName;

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

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
}
