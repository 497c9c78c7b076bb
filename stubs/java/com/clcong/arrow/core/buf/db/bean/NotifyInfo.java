/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a friend or group notice in the local store (buf.db); the message is the
 * notice as the server sent it (AddFriendsRequest, ResultOfAddFriendsRequest, group notices).
 */
package com.clcong.arrow.core.buf.db.bean;

public class NotifyInfo {

	private String notifyId;
	private Object message;
	private int friendId;
	private String friendName;
	private String friendIcon;
	private NotifyStatus notifyStatus;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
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

	public NotifyStatus getNotifyStatus() {
		return notifyStatus;
	}

	public void setNotifyStatus(NotifyStatus notifyStatus) {
		this.notifyStatus = notifyStatus;
	}
}
