/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): removes friends of the current user.
 */
package com.clcong.arrow.core.httprequest.request.user;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class DeleteFriendHttpRequest extends BaseHttpRequest {

	private int markId;

	public DeleteFriendHttpRequest(Context context) {
		super(context);
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}
}
