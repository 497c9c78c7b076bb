/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): users whose data the client fetched in the background and keeps in its local store.
 */
package com.clcong.arrow.core.message.info.friend;

import com.clcong.arrow.core.message.base.ArrowResponse;
import java.util.List;

public class SendGetUserInfoResponse extends ArrowResponse {

	private List<UserInfo> users;

	public SendGetUserInfoResponse(List<UserInfo> users) {
		this.users = users;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public static class UserInfo {

		private int userId;
		private String userName;
		private String userIcon;
		private String userLoginName;

		public UserInfo(int userId, String userName, String userIcon, String userLoginName) {
			this.userId = userId;
			this.userName = userName;
			this.userIcon = userIcon;
			this.userLoginName = userLoginName;
		}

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
	}

}
