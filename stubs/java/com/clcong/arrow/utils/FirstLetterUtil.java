/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the first letter of a name for A-Z lists.
 * A Chinese character gives the first letter of its pinyin, found from its place in GB2312 (whose
 * first level is ordered by pinyin); anything else that is not a letter gives "#".
 */
package com.clcong.arrow.utils;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FirstLetterUtil {

	/** GB2312 area/position codes where the pinyin initials a, b, c ... z start (no i, u, v). */
	private static final int[] START = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static String getFirstChar(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase(Locale.ENGLISH);
		}
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= START[i] && code < START[i + 1]) {
					return String.valueOf(LETTERS.charAt(i));
				}
			}
		}
		return "#";
	}

	/** Sorts a list by the value of one of its elements' getters; order "desc" sorts backwards. */
	public static class SortList<T> {

		public void Sort(List<T> list, final String method, String order) {
			Comparator<T> byGetter = new Comparator<T>() {
				@Override
				public int compare(T a, T b) {
					String x = value(a, method);
					String y = value(b, method);
					return x.compareTo(y);
				}
			};
			Collections.sort(list, "desc".equalsIgnoreCase(order) ? Collections.reverseOrder(byGetter) : byGetter);
		}

		private static String value(Object o, String method) {
			try {
				Method m = o.getClass().getMethod(method);
				m.setAccessible(true);
				Object v = m.invoke(o);
				return v == null ? "" : v.toString();
			} catch (Exception e) {
				throw new IllegalArgumentException("no getter " + method + " on " + o.getClass(), e);
			}
		}
	}
}
