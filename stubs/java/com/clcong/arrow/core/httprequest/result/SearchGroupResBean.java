/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a group found by its id, and whether the current user is a member ("true").
 */
package com.clcong.arrow.core.httprequest.result;

public class SearchGroupResBean extends BaseResBean {

	private String isMembers;
	private GroupBean groupinfo;

	public String getIsMembers() {
		return isMembers;
	}

	public GroupBean getGroupinfo() {
		return groupinfo;
	}

	public static class GroupBean {

		private int groupId;
		private String groupName;
		private String groupIntroduce;
		private String groupIcon;

		public int getGroupId() {
			return groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getGroupIntroduce() {
			return groupIntroduce;
		}

		public String getGroupIcon() {
			return groupIcon;
		}
	}

}
