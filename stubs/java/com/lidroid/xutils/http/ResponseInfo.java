/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had: a successful answer, with its
 * HTTP status and its result (the body as text, or the downloaded file).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
