/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM server answered with an error (HTTP status and text).
 */
package com.clcong.arrow.core.message.conn;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class ServerErrorMessage extends ArrowResponse {

	private int code;
	private String message;

	public ServerErrorMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
