/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the app's IM settings: the IM server (imIp:imPort), its user and group
 * interfaces, the upload and download addresses and what a message notification shows.
 */
package com.clcong.arrow.core.service;

public class AppSettingInfo {

	private short appId;
	private short subAppId;
	private short deviceType;
	private String imIp;
	private int imPort;
	private String imUrl;
	private String groupUrl;
	private String uploadUrl;
	private String downLoadUrl;
	private int notifyIconId;
	private int notifyNameId;
	private String notifyClassName;

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public String getImIp() {
		return imIp;
	}

	public void setImIp(String imIp) {
		this.imIp = imIp;
	}

	public int getImPort() {
		return imPort;
	}

	public void setImPort(int imPort) {
		this.imPort = imPort;
	}

	public String getImUrl() {
		return imUrl;
	}

	public void setImUrl(String imUrl) {
		this.imUrl = imUrl;
	}

	public String getGroupUrl() {
		return groupUrl;
	}

	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public int getNotifyIconId() {
		return notifyIconId;
	}

	public void setNotifyIconId(int notifyIconId) {
		this.notifyIconId = notifyIconId;
	}

	public int getNotifyNameId() {
		return notifyNameId;
	}

	public void setNotifyNameId(int notifyNameId) {
		this.notifyNameId = notifyNameId;
	}

	public String getNotifyClassName() {
		return notifyClassName;
	}

	public void setNotifyClassName(String notifyClassName) {
		this.notifyClassName = notifyClassName;
	}
}
