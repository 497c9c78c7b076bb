/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what a logout names.
 */
package com.clcong.arrow.core.message.login;

public class LoginOutParams {

	private short appId;
	private short subAppId;
	private int currentUserId;
	private short deviceType;

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}
}
