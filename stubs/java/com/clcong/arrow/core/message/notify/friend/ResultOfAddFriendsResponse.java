/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server took the client's answer to a friend request (code 0, or 1 = already friends).
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class ResultOfAddFriendsResponse extends ArrowResponse {

	private String notifyId;
	private int code;

	public ResultOfAddFriendsResponse(String notifyId, int code) {
		this.notifyId = notifyId;
		this.code = code;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public int getCode() {
		return code;
	}
}
