/*
 * Serializable outer type whose only member is the inner class describing one friend offered for
 * an invitation; the outer type holds no data of its own.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import java.io.Serializable;

/**
 * 邀请好友加群：ItemGroupAddMemberBean 为可选的一位好友
 */
public class GroupAddMemberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 可选的一位好友 */
	public class ItemGroupAddMemberBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int position;
		/**
		 * This id is a String, unlike the int ids in the other user beans.
		 */
		private String userId;
		private String userName;
		private String userIcon;
		private String initial;
		/**
		 * Default 0 is neither of the two listed values until setState is called.
		 */
		private int state; // 1 选中，-1 未选

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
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

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}
	}
}
