/*
 * Serializable holder for one group notification. It carries the group (id, name, icon), the user
 * concerned (name, icon, login name), an action string, a note, a time and two independent flags.
 * It is filled field by field through setters.
 */
package cn.galnevan.mobile.crm.im.contact.group.notify;

import java.io.Serializable;

/**
 * 群通知的一条：加群申请、邀请、处理结果
 */
public class GroupNotifyNode implements Serializable {

	/**
	 * Fixed stream id; changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String notifyId;
	/**
	 * Free-form string; nothing here restricts its values.
	 */
	private String action;
	/**
	 * Stays 0 until setGroupID is called.
	 */
	private int groupID;
	private String groupName;
	private String groupIcon;
	private String userName;
	private String userIcon;
	private String loginName;
	private String note; // 附言
	/**
	 * Kept as text, so its format is whatever the producer wrote.
	 */
	private String time;
	private boolean userAddRequest; // 用户申请加群
	private boolean request; // 待处理的请求

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isUserAddRequest() {
		return userAddRequest;
	}

	public void setUserAddRequest(boolean userAddRequest) {
		this.userAddRequest = userAddRequest;
	}

	public boolean isRequest() {
		return request;
	}

	/**
	 * Independent of userAddRequest; both flags can be true at the same time.
	 */
	public void setRequest(boolean request) {
		this.request = request;
	}
}
