/*
 * Stand-in for the umeng share SDK (com.umeng.socialize), which can't be had. Plain: it shares
 * nothing.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

	private static UMShareAPI api;

	public static synchronized UMShareAPI get(Context context) {
		if (api == null) {
			api = new UMShareAPI();
		}
		return api;
	}
}
