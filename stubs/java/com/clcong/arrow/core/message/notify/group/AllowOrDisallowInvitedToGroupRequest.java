/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): notice that an invited user accepted or
 * refused joining a group.
 */
package com.clcong.arrow.core.message.notify.group;

public class AllowOrDisallowInvitedToGroupRequest {

	private int managerId;
	private String managerName;
	private int userId;
	private String userName;

	public int getManagerId() {
		return managerId;
	}

	public String getManagerName() {
		return managerName;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
