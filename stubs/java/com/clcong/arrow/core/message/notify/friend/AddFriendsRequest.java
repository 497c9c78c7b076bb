/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a user asks the receiver to become friends (with a verification text).
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class AddFriendsRequest extends ArrowRequest {

	private int sourceId;
	private String sourceName;
	private String sourceIcon;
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

	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}
}
