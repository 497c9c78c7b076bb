/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a member changed the name, icon or introduction of a group.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class ModifyGroupInfoRequest extends ArrowRequest {

	private int groupId;
	private String groupName;
	private String groupIcon;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}
}
