/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the groups the current user belongs to, with their names and icons.
 */
package com.clcong.arrow.core.httprequest.result;

import java.util.List;

public class GroupListBean extends BaseResBean {

	private List<GroupInfor> groups;

	public List<GroupInfor> getGroups() {
		return groups;
	}

	public static class GroupInfor {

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

}
