/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had: a piece of
 * recognised text, as the recogniser's JSON.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public String getResultString() {
		return resultString;
	}
}
