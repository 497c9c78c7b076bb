/*
 * Computes the HMAC-MD5 of the UTF-8 text using Constants.aesSignkey as the key and returns 32
 * lowercase hex characters. Any failure, including a null key or null input, yields an empty
 * string.
 */
package cn.galnevan.mobile.crm.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * HMAC-MD5 摘要（十六进制小写）
 */
public class HMACMD5Util {

	/**
	 * 调用者不给密钥：用服务器下发的签名密钥 Constants.aesSignkey
	 */
	public static String str2HMACMD5NoKey(String str) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(Constants.aesSignkey.getBytes("UTF-8"), "HmacMD5"));
			byte[] digest = mac.doFinal(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so %02x always gives two digits; for
				// example, byte -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
