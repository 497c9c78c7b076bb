/*
 * Stand-in for xUtils 3 (org.xutils), which can't be had: a failed HTTP request.
 */
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
