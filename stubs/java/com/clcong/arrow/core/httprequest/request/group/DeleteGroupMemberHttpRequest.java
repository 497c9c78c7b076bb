/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the manager removes members from a group.
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;
import java.util.List;

public class DeleteGroupMemberHttpRequest extends BaseHttpRequest {

	private int groupId;
	private List<Integer> users;

	public DeleteGroupMemberHttpRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}
}
