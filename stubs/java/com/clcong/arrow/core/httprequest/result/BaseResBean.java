/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the answer of an IM server interface (code 0 = done).
 */
package com.clcong.arrow.core.httprequest.result;

public class BaseResBean {

	private int code;

	public int getCode() {
		return code;
	}
}
