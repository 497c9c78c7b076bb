/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a failure of a map call.
 */
package com.amap.api.maps;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
