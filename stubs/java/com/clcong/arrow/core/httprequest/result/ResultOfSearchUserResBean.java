/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): users found by a search.
 */
package com.clcong.arrow.core.httprequest.result;

public class ResultOfSearchUserResBean extends BaseResBean {

	public static class UserBean implements java.io.Serializable {

		private int userId;
		private String userName;
		private String loginName;
		private String userIcon;
		private boolean isFriend;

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

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public String getUserIcon() {
			return userIcon;
		}

		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
		}

		public boolean getIsFriend() {
			return isFriend;
		}

		public void setIsFriend(boolean isFriend) {
			this.isFriend = isFriend;
		}
	}

}
