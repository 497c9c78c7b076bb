/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): creates a group (isDisGroup 1: a discussion group) with the current user as its manager.
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class CreateGroupRequest extends BaseHttpRequest {

	private String groupName;
	private int isDisGroup;

	public CreateGroupRequest(Context context) {
		super(context);
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}
}
