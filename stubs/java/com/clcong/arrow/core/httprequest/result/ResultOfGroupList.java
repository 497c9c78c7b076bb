/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the groups the current user belongs to.
 */
package com.clcong.arrow.core.httprequest.result;

import java.util.List;

public class ResultOfGroupList extends BaseResBean {

	private List<GroupList> datas;

	public List<GroupList> getDatas() {
		return datas;
	}

	public static class GroupList {

		private int groupId;

		public int getGroupId() {
			return groupId;
		}
	}

}
