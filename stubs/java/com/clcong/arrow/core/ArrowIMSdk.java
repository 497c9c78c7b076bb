/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow), which can't be had: the SDK's entry point,
 * holding the application and the service class the client binds, and whether a friend request or
 * an invitation into a group also heads the conversation with that user or group (besides being
 * kept as a notice, NotifyManager).
 */
package com.clcong.arrow.core;

import android.app.Application;

import com.clcong.arrow.core.service.ImCore;

public class ArrowIMSdk {

	private static ArrowIMSdk instance;
	private Application application;
	private Class<?> serviceClass;
	private boolean friendNotifyToSession = true;
	private boolean groupNotifyToSession = true;

	public static synchronized ArrowIMSdk instance() {
		if (instance == null) {
			instance = new ArrowIMSdk();
		}
		return instance;
	}

	/** Starts the IM client for the application (a new start ends the previous client). */
	public void init(Application application) {
		this.application = application;
		ImCore.restart(application);
	}

	public Application getApplication() {
		return application;
	}

	public void setServiceClass(Class<?> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public Class<?> getServiceClass() {
		return serviceClass;
	}

	public void setFriendNotifyToSession(boolean friendNotifyToSession) {
		this.friendNotifyToSession = friendNotifyToSession;
	}

	public boolean isFriendNotifyToSession() {
		return friendNotifyToSession;
	}

	public void setGroupNotifyToSession(boolean groupNotifyToSession) {
		this.groupNotifyToSession = groupNotifyToSession;
	}

	public boolean isGroupNotifyToSession() {
		return groupNotifyToSession;
	}
}
