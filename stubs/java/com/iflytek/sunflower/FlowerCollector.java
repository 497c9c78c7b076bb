/*
 * Stand-in for iFlytek's usage statistics (com.iflytek.sunflower), which can't be had: plain, it
 * records and sends nothing.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}
}
