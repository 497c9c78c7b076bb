/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the manager (source) dissolved a group the receiver belonged to.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class DeleteGroupRequest extends ArrowRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;
	private String sourceName;
	private String sourceIcon;
	private int receiveUserId;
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

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public int getReceiveUserId() {
		return receiveUserId;
	}

	public long getDateTime() {
		return dateTime;
	}
}
