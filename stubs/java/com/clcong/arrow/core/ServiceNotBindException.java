/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the client's service is not bound yet.
 */
package com.clcong.arrow.core;

public class ServiceNotBindException extends Exception {

	public ServiceNotBindException() {
		super("the IM service is not bound");
	}
}
