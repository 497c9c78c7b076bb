/*
 * A lazily created process-wide singleton. getUsername asks UserInfoSpUtils on every call, so the
 * name it returns is never cached here.
 */
package cn.galnevan.mobile.crm.common.model;

import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;

/**
 * 当前登录用户（登录时保存的用户名）
 */
public class UserInfo {

	private static UserInfo instance;

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public String getUsername() {
		return UserInfoSpUtils.getUserName();
	}
}
