/*
 * Lazily created singleton that writes error and debug messages to the Android log, under a fixed
 * tag unless one is given.
 */
package cn.galnevan.mobile.crm.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "MobileCRM";
	private static LogUtil instance;

	public static synchronized LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void e(String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
