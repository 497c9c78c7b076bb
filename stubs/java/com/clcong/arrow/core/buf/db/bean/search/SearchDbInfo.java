/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a friend or group found in the local store by a keyword.
 */
package com.clcong.arrow.core.buf.db.bean.search;

public class SearchDbInfo {

	private int id;
	private String name;
	private String loginName;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
