/*
 * Delegates dp-to-pixel conversion and the screen-width lookup to ScreenUtils.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;

import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;

/**
 * 像素密度换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return ScreenUtils.Dp2Px(context, dp);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWith(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}
}
