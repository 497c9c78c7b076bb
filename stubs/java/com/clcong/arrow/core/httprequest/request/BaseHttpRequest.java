/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what every call of the IM server's user and
 * group interfaces names. The fields go to the server as JSON.
 */
package com.clcong.arrow.core.httprequest.request;

import android.content.Context;

public abstract class BaseHttpRequest {

	private int currentUserId;

	protected BaseHttpRequest(Context context) {
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}
}
