/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): string helpers.
 */
package com.clcong.arrow.utils;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
