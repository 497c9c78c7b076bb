/*
 * Small helpers: an emptiness test that treats blanks as empty, and a dp-to-pixel conversion
 * handed to ScreenUtils.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;

import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;

/**
 * 文本与尺寸的小工具
 */
public class TextUtils {

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(CharSequence str) {
		// Because of trim, whitespace-only text such as " \t" counts as empty, unlike
		// android.text.TextUtils.isEmpty.
		return str == null || str.toString().trim().length() == 0;
	}

	/** dp 转像素 */
	public static int Dp2Px(Context context, float dp) {
		return ScreenUtils.Dp2Px(context, dp);
	}
}
