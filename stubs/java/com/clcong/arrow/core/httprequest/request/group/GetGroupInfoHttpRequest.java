/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): asks for a group's data, managers and members.
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class GetGroupInfoHttpRequest extends BaseHttpRequest {

	private int groupId;

	public GetGroupInfoHttpRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
