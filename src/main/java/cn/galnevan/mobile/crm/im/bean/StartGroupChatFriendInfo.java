/*
 * Mutable row model for a friend who can be picked when starting a group chat, keeping a checked
 * flag next to the friend's identity fields.
 */
package cn.galnevan.mobile.crm.im.bean;

/**
 * 发起群聊时可选的好友
 */
public class StartGroupChatFriendInfo {

	private String initial; // 姓名首字母
	/**
	 * Selection state; it defaults to false, so a new row starts unchecked.
	 */
	private boolean checked;
	private String userIcon;
	/**
	 * This is an integer id, unlike the string userId used by ItemGroupAddMemberBean.
	 */
	private int userId;
	private String userName;
	private String loginName;

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}
}
