/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): asks for the groups the current user belongs to.
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class GetGroupListRequest extends BaseHttpRequest {

	private int isGroup;

	public GetGroupListRequest(Context context) {
		super(context);
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
}
