/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the user logged in on another device; this client's login ended.
 */
package com.clcong.arrow.core.message.login;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class LoginWithOtherDeviceResponse extends ArrowResponse {

	private int userId;

	public LoginWithOtherDeviceResponse(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
