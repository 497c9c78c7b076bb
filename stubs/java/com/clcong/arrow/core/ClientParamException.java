/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a login or logout named no user, app or password.
 */
package com.clcong.arrow.core;

public class ClientParamException extends Exception {

	public ClientParamException(String message) {
		super(message);
	}
}
