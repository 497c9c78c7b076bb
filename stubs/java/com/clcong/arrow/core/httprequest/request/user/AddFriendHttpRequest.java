/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): asks a user to become the current user's friend.
 */
package com.clcong.arrow.core.httprequest.request.user;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class AddFriendHttpRequest extends BaseHttpRequest {

	private int friendId;
	private String content;
	private int markId;

	public AddFriendHttpRequest(Context context) {
		super(context);
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}
}
