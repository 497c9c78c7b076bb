/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the SDK's log switch.
 */
package com.clcong.arrow.im.common.log;

public class ArrowImLog {

	private static boolean log = false;

	public static void setLog(boolean log) {
		ArrowImLog.log = log;
	}

	public static boolean isLog() {
		return log;
	}
}
