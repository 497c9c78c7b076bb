/*
 * Wraps android.util.Log so that every level passes through one static switch; while the switch is
 * false, v, d, i, w and e drop the message without calling Log.
 */
package cn.galnevan.mobile.crm.utils;

import android.util.Log;

public class ArrowLogUtils {
	/**
	 * This is one process-wide flag with no synchronization. It starts true, so logging stays on
	 * until setLog(false) is called.
	 */
	private static boolean isLog = true;

	public static boolean isLog() {
		return isLog;
	}

	public static void setLog(boolean isLog) {
		ArrowLogUtils.isLog = isLog;
	}

	public static void v(String tag, String msg) {
		if (isLog()) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isLog()) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isLog()) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isLog()) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isLog()) {
		Log.e(tag, msg);	
		}
	}
}
