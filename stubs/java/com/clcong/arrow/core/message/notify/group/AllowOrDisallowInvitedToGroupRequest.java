/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): notice that an invited user (user, the request's target) joined or refused a group; manager = who invited.
 * Kept as JSON (Gson) in the chat record of the group.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class AllowOrDisallowInvitedToGroupRequest extends ArrowRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;
	private int status;
	private int targetId;
	private int managerId;
	private String managerName;
	private int userId;
	private String userName;
	private String userIcon;
	private String memberLoginName;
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

	public int getTargetId() {
		return targetId;
	}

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

	public String getUserIcon() {
		return userIcon;
	}

	public String getMemberLoginName() {
		return memberLoginName;
	}

	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}
}
