/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the id of a group just created.
 */
package com.clcong.arrow.core.httprequest.result;

public class ResultOfCreateGroup extends BaseResBean {

	private int groupId;

	public int getGroupId() {
		return groupId;
	}
}
