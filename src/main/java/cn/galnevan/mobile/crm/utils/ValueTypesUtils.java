/*
 * Converts a string to a UTF-8 byte stream and back; the reverse direction uses
 * StreamUtils.retrieveContent, which closes the stream and never throws.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符串与输入流互转（UTF-8）
 */
public class ValueTypesUtils {

	public static InputStream String2InputStream(String str) {
		try {
			// A null str throws NullPointerException here; the catch only falls back to the
			// platform charset.
			return new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new ByteArrayInputStream(str.getBytes());
		}
	}

	public static String InputStream2String(InputStream in) {
		return StreamUtils.retrieveContent(in);
	}
}
