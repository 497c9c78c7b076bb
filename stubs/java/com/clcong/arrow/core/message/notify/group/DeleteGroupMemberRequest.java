/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a member left a group (request type 2) or the manager (source) removed him (request type 1).
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class DeleteGroupMemberRequest extends ArrowRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;
	private int requestType;
	private String sourceName;
	private String sourceIcon;
	private int deleteMemberId;
	private String deleteMemberName;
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

	public int getRequestType() {
		return requestType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public int getDeleteMemberId() {
		return deleteMemberId;
	}

	public String getDeleteMemberName() {
		return deleteMemberName;
	}

	public long getDateTime() {
		return dateTime;
	}
}
