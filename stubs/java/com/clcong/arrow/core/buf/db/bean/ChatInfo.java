/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a chat message kept in the local store (buf.db); for a group message
 * friend = its sender, for a one-to-one message friend = the other user.
 */
package com.clcong.arrow.core.buf.db.bean;


public class ChatInfo extends BaseChatInfo {

	private long chatMessageId;
	private int currentUserId;
	private boolean coming;
	private String fileUrlContent;
	private int sendStatus;
	private boolean readed;
	private boolean downLoaded;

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

	public boolean isComing() {
		return coming;
	}

	public void setComing(boolean coming) {
		this.coming = coming;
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

	/** The message's time (millis) as a date. */
	public java.util.Date getDateTime() {
		return new java.util.Date(getMillis());
	}

}
