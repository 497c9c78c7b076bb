/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): notice that a group manager accepted (status 1) or refused a user's request to join.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class AllowOrDisallowUserAddedToGroupRequest extends ArrowRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;
	private int status;
	private String managerName;
	private String managerIcon;
	private int userId;
	private String userName;
	private String content;
	private long dateTime;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public int getStatus() {
		return status;
	}

	public String getManagerName() {
		return managerName;
	}

	public String getManagerIcon() {
		return managerIcon;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}
}
