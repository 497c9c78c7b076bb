/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a friend changed his name or icon.
 */
package com.clcong.arrow.core.message.user;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class UserInfoUpdateRequest extends ArrowRequest {

	private int userId;
	private String userName;
	private String userIcon;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
