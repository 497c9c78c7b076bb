/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had. No recogniser
 * is present; createUtility only keeps the settings it is given.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
