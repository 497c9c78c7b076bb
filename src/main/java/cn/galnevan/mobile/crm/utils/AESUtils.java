/*
 * Encrypts and decrypts text with AES, keyed by the MD5 digest of a key string, and holds helpers
 * for the daily key exchange. isUpdate checks and records the day of the last exchange through
 * UserInfoSpUtils. getNumbers and getKeyContent derive digits and a 16-character key string from
 * key text. encryptionType picks, by page encryption type, between passing text through, encode
 * and aesDecryptByBytes with Constants.aeskey.
 */
package cn.galnevan.mobile.crm.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * AES 对称加密（AES/ECB/PKCS5Padding，密文以 Base64Utils 表示）。
 * 密钥为一段文本（服务器在 10090 下发的 encryption、sign，或本地算出的 Constants.mainNumber），
 * 取其 UTF-8 字节的 MD5 作为 128 位密钥。
 */
public class AESUtils {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 按页面的加密类型处理 edata 与返回数据：etype 为空或 "0" 时原样返回；
	 * 其它类型用 Constants.aeskey 加密（encrypt 为 true）或解密（false）。
	 * 解密不了的文本（未加密的应答，如 "11"、"12"）原样返回。
	 */
	public static String encryptionType(String text, String etype, boolean encrypt) {
		if (text == null || TextUtils.isEmpty(etype) || "0".equals(etype)) {
			return text;
		}
		if (encrypt) {
			return encode(text, Constants.aeskey);
		}
		try {
			return aesDecryptByBytes(text, Constants.aeskey);
		} catch (Exception e) {
			return text;
		}
	}

	/** 加密，失败时返回 null */
	public static String encode(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
			// UTF-8 is used on both sides, matching aesDecryptByBytes, so decrypting the result
			// gives back the same string.
			return Base64Utils.encode(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解密 encode 的结果 */
	public static String aesDecryptByBytes(String encrypted, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		return new String(cipher.doFinal(Base64Utils.decode(encrypted)), "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		// MD5 always yields 16 bytes, so a key string of any length becomes a 128-bit AES key.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(md5, "AES");
	}

	/**
	 * 当前用户的密钥是否需要更新（今天尚未交换过密钥）。
	 * save 为 true 时把今天记为已交换；交换失败时调用者以 UserInfoSpUtils.saveDate("") 作废。
	 */
	public static boolean isUpdate(boolean save) {
		// Dates are compared as yyyy-MM-dd in the device's time zone, so the answer turns true
		// again after local midnight.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean update = !today.equals(UserInfoSpUtils.getDate());
		if (update && save) {
			UserInfoSpUtils.saveDate(today);
		}
		return update;
	}

	/**
	 * 公钥文本中依次出现的数字，作为插值点的下标（0-9）；下标 4 是服务器给出的点，不取。
	 */
	public static List<String> getNumbers(String publicKey) {
		List<String> numbers = new ArrayList<String>();
		for (char c : publicKey.toCharArray()) {
			// For example, "a1b42c" gives ["1", "2"]. Letters and the digit 4 are skipped, and
			// repeated digits are kept in order.
			if (c >= '0' && c <= '9' && c != '4') {
				numbers.add(String.valueOf(c));
			}
		}
		return numbers;
	}

	/**
	 * 由插值结果得到本地密钥文本：取其中的数字，循环补足 16 位
	 */
	public static String getKeyContent(String number) {
		// Non-digits are stripped, and text with no digits at all is used whole. For example,
		// "x12.5" gives "125", which is repeated to "125125125125125125" and cut to
		// "1251251251251251".
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			digits = number;
		}
		StringBuilder key = new StringBuilder();
		while (key.length() < 16) {
			key.append(digits);
		}
		return key.substring(0, 16);
	}
}
