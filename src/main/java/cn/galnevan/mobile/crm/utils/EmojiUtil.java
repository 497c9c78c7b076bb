/*
 * Treats text as containing emoji if any UTF-16 char is a surrogate (which covers every character
 * outside the Basic Multilingual Plane, not only emoji), falls in a few BMP symbol ranges, or is
 * the variation selector U+FE0F.
 */
package cn.galnevan.mobile.crm.utils;

/**
 * 表情字符判断
 */
public class EmojiUtil {

	/** 文本中是否含有表情字符（代理对或表情符号区的字符） */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			if (isEmojiCharacter(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x3030 || c == 0x303D || c == 0x3297 || c == 0x3299 || c == 0xFE0F;
	}
}
