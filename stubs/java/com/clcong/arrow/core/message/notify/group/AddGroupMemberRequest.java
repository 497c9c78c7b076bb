/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the receiver was added to a group by a member (request type 1 = invitation, 2 = the user applied).
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class AddGroupMemberRequest extends ArrowRequest {

	private int sourceId;
	private String sourceName;
	private String sourceIcon;
	private String sourceLoginName;
	private int groupId;
	private String groupName;
	private String groupIcon;
	private int requestType;
	private String content;
	private long dateTime;

	public int getSourceId() {
		return sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public String getSourceLoginName() {
		return sourceLoginName;
	}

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

	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}
}
