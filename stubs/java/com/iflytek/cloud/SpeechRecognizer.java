/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had. No recogniser is
 * present: startListening answers ErrorCode.ERROR_COMPONENT_NOT_INSTALLED and hears nothing; the
 * parameters are kept (PARAMS with null clears them).
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(RecognizerListener listener) {
		return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
	}

	public void cancel() {
	}

	public boolean destroy() {
		params.clear();
		return true;
	}
}
