/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had: its result codes.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
	/** No speech component is installed: no recogniser is present. */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
}
