/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had: the failure HttpUtils reports,
 * with the HTTP status as its code (0 when the request did not get an answer).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
