/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a user's data and whether he is the current user's friend.
 */
package com.clcong.arrow.core.httprequest.result;

public class ResultOfGetUserInfo extends BaseResBean implements java.io.Serializable {

	private int userId;
	private String userName;
	private String userIcon;
	private String userLoginName;
	private boolean friend;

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

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
