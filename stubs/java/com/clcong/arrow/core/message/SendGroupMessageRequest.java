/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a group chat message as a member gets it from the IM server.
 */
package com.clcong.arrow.core.message;

public class SendGroupMessageRequest extends ChatMessageRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}
}
