/*
 * Serializable bean for one sub-account. It holds its own id, the id and name of its business
 * system, and the user name and password used there, each with a plain getter and setter.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 子账号
 */
public class ChildAccountsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String bsId; // 业务系统 id
	private String bsName; // 业务系统名称
	private String detaname; // 子账号用户名
	private String detapassWord; // 子账号密码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBsId() {
		return bsId;
	}

	public void setBsId(String bsId) {
		this.bsId = bsId;
	}

	public String getBsName() {
		return bsName;
	}

	public void setBsName(String bsName) {
		this.bsName = bsName;
	}

	public String getDetaname() {
		return detaname;
	}

	public void setDetaname(String detaname) {
		this.detaname = detaname;
	}

	public String getDetapassWord() {
		return detapassWord;
	}

	public void setDetapassWord(String detapassWord) {
		this.detapassWord = detapassWord;
	}
}
