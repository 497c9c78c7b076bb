/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the answer of a user the receiver asked to become friends (status 1 = agreed, 2 = refused; content = the reason).
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class ResultOfAddFriendsRequest extends ArrowRequest {

	private int sourceId;
	private String sourceName;
	private String sourceIcon;
	private int status;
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

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}
}
