/*
 * Wraps android.util.Base64: encoding yields a single unbroken line, and decoding with DEFAULT
 * also accepts line-wrapped input.
 */
package cn.galnevan.mobile.crm.utils;

import android.util.Base64;

/**
 * Base64 编解码：编码结果不换行，解码时忽略空白
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
