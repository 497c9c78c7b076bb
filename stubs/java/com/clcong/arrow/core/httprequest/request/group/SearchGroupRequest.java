/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): looks a group up by its id.
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class SearchGroupRequest extends BaseHttpRequest {

	private int groupId;
	private int isDisGroup;

	public SearchGroupRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}
}
