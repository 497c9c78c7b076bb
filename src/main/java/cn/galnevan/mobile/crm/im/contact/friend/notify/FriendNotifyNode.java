/*
 * Serializable pair of a string notification id and an integer user id, both filled only through
 * setters.
 */
package cn.galnevan.mobile.crm.im.contact.friend.notify;

import java.io.Serializable;

/**
 * 好友通知的标识：通知 id 和对方用户 id
 */
public class FriendNotifyNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String notifyId;
	private int userId;

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
