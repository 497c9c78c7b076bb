/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what a chat message (ChatInfo) and a conversation
 * (SessionInfo) of the local store both name: the other user or the group, and the (last) message's
 * content, format and time.
 */
package com.clcong.arrow.core.buf.db.bean;

import com.clcong.arrow.core.message.MessageFormat;

public abstract class BaseChatInfo {

	private int friendId;
	private String friendName;
	private String friendIcon;
	private int groupId;
	private String groupName;
	private String groupIcon;
	private String content;
	private MessageFormat messageFormat;
	private long millis;

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendIcon() {
		return friendIcon;
	}

	public void setFriendIcon(String friendIcon) {
		this.friendIcon = friendIcon;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}
}
