/*
 * Letters and non-Han characters bypass the table. Characters from 0x4E00 to 0x9FA5 are compared
 * using the Chinese-locale collator.
 */
package cn.galnevan.mobile.crm.im.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * 汉字首字母工具：给联系人列表的 A-Z 索引取首字母。
 */
public class PinyinUtils {

	/** 每个拼音首字母对应的第一个汉字（按拼音排序的分界） */
	private static final String BOUNDARIES = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 取字符串第一个字的首字母（大写）：英文字母取其本身，汉字取拼音首字母，其他字符原样返回；
	 * 空串返回空串。
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null || chines.trim().length() == 0) {
			return "";
		}
		char c = chines.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase(Locale.ENGLISH);
		}
		if (c < 0x4E00 || c > 0x9FA5) {
			return String.valueOf(c);
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		String s = String.valueOf(c);
		// Scans the boundaries from the last one down and returns the initial at the same index as
		// the first boundary the character sorts at or after. Both strings hold 23 entries that
		// line up by index. A character sorting before every boundary is returned unchanged.
		for (int i = BOUNDARIES.length() - 1; i >= 0; i--) {
			if (collator.compare(s, String.valueOf(BOUNDARIES.charAt(i))) >= 0) {
				return String.valueOf(INITIALS.charAt(i));
			}
		}
		return String.valueOf(c);
	}
}
