/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a group's data, managers and members.
 */
package com.clcong.arrow.core.httprequest.result;

import java.util.List;

public class ResultOfGetGroupMemberBean extends BaseResBean {

	private int groupId;
	private String groupName;
	private String groupIcon;
	private List<Integer> managerIds;
	private List<GroupMemberInfoResult> members;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public List<Integer> getManagerIds() {
		return managerIds;
	}

	public List<GroupMemberInfoResult> getMembers() {
		return members;
	}
}
