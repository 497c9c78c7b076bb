/*
 * Stand-in for xUtils 3 (org.xutils), which can't be had: a failed HTTP request, with its status
 * code (0 when the request did not get an answer).
 */
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {

	private final int code;

	public HttpException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
