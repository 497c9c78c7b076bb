/*
 * Thin static wrappers around one private SharedPreferences file for the IM settings. Each save
 * and remove uses commit(), which writes to disk synchronously on the calling thread before
 * returning.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 部分的配置（SharedPreferences 文件 arrow_im_config）
 */
public class ArrowIMSharePrefUtil {

	private static final String PREF_NAME = "arrow_im_config";

	/**
	 * Looked up on every call; MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
