/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what a login names (the password is the MD5 the app keeps in ArrowIMConfig).
 */
package com.clcong.arrow.core.service;

public class LoginParams {

	private int currentUserId;
	private String password;
	private short deviceType;
	private boolean killOtherUser;
	private short appId;
	private short subAppId;

	public int getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isKillOtherUser() {
		return killOtherUser;
	}

	public void setKillOtherUser(boolean killOtherUser) {
		this.killOtherUser = killOtherUser;
	}

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public short getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}
}
