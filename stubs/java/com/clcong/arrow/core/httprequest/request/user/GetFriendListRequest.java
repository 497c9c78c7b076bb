/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): asks for the current user's friends.
 */
package com.clcong.arrow.core.httprequest.request.user;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class GetFriendListRequest extends BaseHttpRequest {

	public GetFriendListRequest(Context context) {
		super(context);
	}

}
