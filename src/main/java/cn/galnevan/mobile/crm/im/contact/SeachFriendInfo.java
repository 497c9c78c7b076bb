/*
 * Plain holder for one found friend: display name, icon value, IM user id and login name, each
 * read and written through its own getter and setter with no checks.
 */
package cn.galnevan.mobile.crm.im.contact;

public class SeachFriendInfo {
	private String Name;
	private String UserIcon;
	private String IMUserID;
	private String LoginName;
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getUserIcon() {
		return UserIcon;
	}

	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}

	public String getIMUserID() {
		return IMUserID;
	}

	public void setIMUserID(String iMUserID) {
		IMUserID = iMUserID;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

}
