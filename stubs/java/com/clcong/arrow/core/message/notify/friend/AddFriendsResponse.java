/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server took the client's friend request (code 0) or refused it.
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class AddFriendsResponse extends ArrowResponse {

	private int friendId;
	private int code;

	public AddFriendsResponse(int friendId, int code) {
		this.friendId = friendId;
		this.code = code;
	}

	public int getFriendId() {
		return friendId;
	}

	public int getCode() {
		return code;
	}
}
