/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the current user's friends.
 */
package com.clcong.arrow.core.httprequest.result;

import java.util.List;

public class ResultOfGetFriends extends BaseResBean {

	private List<FriendInfo> datas;

	public List<FriendInfo> getDatas() {
		return datas;
	}

	public static class FriendInfo {

		private int userId;
		private String userName;
		private String userIcon;
		private String userLoginName;
		/** First letter of the name (A-Z or #), filled in by the client. */
		private String initial;

		public int getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserIcon() {
			return userIcon;
		}

		public String getUserLoginName() {
			return userLoginName;
		}

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}
	}

}
