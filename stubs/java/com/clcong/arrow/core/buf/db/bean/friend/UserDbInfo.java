/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a user kept in the local store.
 */
package com.clcong.arrow.core.buf.db.bean.friend;

public class UserDbInfo {

	private int userId;
	private String userName;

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
}
