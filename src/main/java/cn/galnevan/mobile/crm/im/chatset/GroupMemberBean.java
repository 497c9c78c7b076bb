/*
 * Holds one group member's id, name, icon and login name, with a static factory that copies those
 * four fields from each UserDbInfo in a list.
 */
package cn.galnevan.mobile.crm.im.chatset;

import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberBean {
	private int userId;
	private String userName;
	private String userIcon;
	private String userLoginName;
	

	public GroupMemberBean(int userId, String userName, String userIcon, String userLoginName) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userLoginName = userLoginName;
	}
	
	public GroupMemberBean() {
		super();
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

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
	
	/**
	 * Returns a new list with one bean per input entry, in input order. A null input gives an
	 * empty list rather than null, so callers can iterate the result without a null check.
	 */
	public static List<GroupMemberBean> createGroupMemberBean(List<UserDbInfo> userList) {
		if (userList != null) {
			List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
			for (UserDbInfo u : userList) {
				GroupMemberBean b = new GroupMemberBean(u.getUserId(), u.getUserName(), u.getUserIcon(), u
						.getUserLoginName());
				list.add(b);
			}
			return list;
		}else{
			return new ArrayList<GroupMemberBean>();
		}

	}

}
