/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a member of a group.
 */
package com.clcong.arrow.core.httprequest.result;

public class GroupMemberInfoResult {

	private int userId;
	private String userName;
	private String userIcon;
	private String userLoginName;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserLoginName() {
		return userLoginName;
	}
}
