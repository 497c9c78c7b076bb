/*
 * Converts density-independent sizes to pixels and reads the screen width.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

	/** dp 转像素 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds: 15dp at density 1.5 is 22.5, which gives 23.
		return (int) (dp * scale + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
