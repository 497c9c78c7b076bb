/*
 * Serializable carrier of the arguments for the group-info screen, passed whole as an intent
 * extra. It holds the group id, the current user id, a type telling whether the screen was reached
 * by search or by lookup, and two button flags that GroupInfoAct reads only for LOOK_UP.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import java.io.Serializable;

public class GroupInfoBean implements Serializable {

	public static final String GROUP_INFO = "群信息";
	public static final String SEARCH_RESULT = "搜索结果";

	/**
	 * type takes one of these two values. Under SEARCH, GroupInfoAct picks buttons from the
	 * server's membership answer; under LOOK_UP, it uses displayJoinBtn and displayStartBtn.
	 */
	public static final int LOOK_UP = 10001;// 查看
	public static final int SEARCH = 10002;// 搜索

	private static final long serialVersionUID = 1L;

	private int groupID;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String groupName = "";
	private int type;
	private int userId;// 当前用户id
	private String actionTitle;
	private boolean displayJoinBtn;
	private boolean displayStartBtn;

	public String getActionTitle() {
		return actionTitle;
	}

	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isDisplayJoinBtn() {
		return displayJoinBtn;
	}

	public void setDisplayJoinBtn(boolean displayJoinBtn) {
		this.displayJoinBtn = displayJoinBtn;
	}

	public boolean isDisplayStartBtn() {
		return displayStartBtn;
	}

	public void setDisplayStartBtn(boolean displayStartBtn) {
		this.displayStartBtn = displayStartBtn;
	}

}
