/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): adds users to a group (request type 1 = invited by the current user;
 * type 2 = the current user asks the managers to let him in, with a text).
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;
import java.util.List;

public class JoinGroupRequest extends BaseHttpRequest {

	private int groupId;
	private List<Integer> users;
	private int requestType;
	private int markId;
	private int isDisGroup;
	private String content;

	public JoinGroupRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
