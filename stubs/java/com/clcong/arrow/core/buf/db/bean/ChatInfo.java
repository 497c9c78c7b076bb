/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a chat message kept in the local store (buf.db); for a group message
 * friend = its sender, for a one-to-one message friend = the other user.
 */
package com.clcong.arrow.core.buf.db.bean;

import com.clcong.arrow.core.message.MessageFormat;

public class ChatInfo {

	private long chatMessageId;
	private int currentUserId;
	private int friendId;
	private String friendName;
	private String friendIcon;
	private int groupId;
	private String groupName;
	private String groupIcon;
	private boolean coming;
	private MessageFormat messageFormat;
	private String content;
	private String fileUrlContent;
	private int sendStatus;
	private boolean readed;
	private boolean downLoaded;
	private long millis;

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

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

	public boolean isComing() {
		return coming;
	}

	public void setComing(boolean coming) {
		this.coming = coming;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileUrlContent() {
		return fileUrlContent;
	}

	public void setFileUrlContent(String fileUrlContent) {
		this.fileUrlContent = fileUrlContent;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isDownLoaded() {
		return downLoaded;
	}

	public void setDownLoaded(boolean downLoaded) {
		this.downLoaded = downLoaded;
	}

	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}

	/** The message's time (millis) as a date. */
	public java.util.Date getDateTime() {
		return new java.util.Date(millis);
	}

}
