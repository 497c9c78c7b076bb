/*
 * Value object for one emoji string. The private constructor leaves the two factories as the only
 * way to build one, and equality and hashing use only the text.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji, kept as its text (one or two UTF-16 units).
 */
public class Emojicon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String emoji;

	private Emojicon() {
	}

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emoji = new Emojicon();
		// Character.toChars gives two chars for code points above U+FFFF and one char otherwise.
		emoji.emoji = new String(Character.toChars(codePoint));
		return emoji;
	}

	public static Emojicon fromChar(char ch) {
		Emojicon emoji = new Emojicon();
		emoji.emoji = Character.toString(ch);
		return emoji;
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public boolean equals(Object o) {
		// fromChar(c) and fromCodePoint(c) give equal objects for the same BMP value, because only
		// the text is compared.
		return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
	}

	@Override
	public int hashCode() {
		return emoji.hashCode();
	}
}
