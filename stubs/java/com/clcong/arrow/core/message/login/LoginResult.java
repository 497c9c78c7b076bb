/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): how a login ended.
 */
package com.clcong.arrow.core.message.login;

public enum LoginResult {
	LOGIN_SUCCESS,
	/** The IM server could not be reached. */
	CONNECT_TIME_OUT,
	PASSWORD_ERROR,
	USER_NOT_EXIST,
	/** The user is online elsewhere and the login did not ask to end that login. */
	USER_LOGINED_OTHER_DEVICE
}
