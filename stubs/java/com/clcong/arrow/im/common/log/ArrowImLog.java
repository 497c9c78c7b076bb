/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the SDK's log, written to logcat while the
 * switch is on.
 */
package com.clcong.arrow.im.common.log;

import android.util.Log;

public class ArrowImLog {

	private static boolean log = false;

	public static void setLog(boolean log) {
		ArrowImLog.log = log;
	}

	public static void e(String tag, String msg) {
		if (log) {
			Log.e(tag, msg);
		}
	}
}
