/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the current user leaves a group (isQuit 2) or, as its manager, dissolves it (isQuit 1).
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class QuitGroupRequest extends BaseHttpRequest {

	private int groupId;
	private int newManagerId;
	private int isQuit;

	public QuitGroupRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setNewManagerId(int newManagerId) {
		this.newManagerId = newManagerId;
	}

	public void setIsQuit(int isQuit) {
		this.isQuit = isQuit;
	}
}
