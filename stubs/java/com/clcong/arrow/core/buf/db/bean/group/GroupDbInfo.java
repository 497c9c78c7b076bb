/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a group the client knows, kept in the local store (buf.db).
 */
package com.clcong.arrow.core.buf.db.bean.group;

public class GroupDbInfo {

	private int groupId;
	private String groupName;
	private String groupIcon;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}
}
