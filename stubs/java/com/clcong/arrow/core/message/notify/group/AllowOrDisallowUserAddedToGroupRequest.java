/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): notice that a group manager accepted or
 * refused a user's request to join.
 */
package com.clcong.arrow.core.message.notify.group;

public class AllowOrDisallowUserAddedToGroupRequest {

	private int userId;
	private String userName;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
