/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the kinds of message.
 */
package com.clcong.arrow.core.message;

public enum MessageFormat {
	TEXT, AT, IMAGE, AUDIO, VEDIO, FILE,
	NOTIFY_MANAGER_FORCE_CANCEL_GROUP, NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE, NOTIFY_USER_AGREE_INVITE,
	NOTIFY_USER_CANCEL_GROUP, NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP,
	/** A service notice: content {"title", "content"}. */
	NOTIFATION;

	/** The group notices shown as a line in the chat (someone joined or left). */
	public boolean isChatNotify() {
		return name().startsWith("NOTIFY_");
	}
}
