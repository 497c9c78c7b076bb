/*
 * Serializable result of a login or phone check, passed between screens as an Intent extra. Every
 * value, flags included, is kept as a String with no parsing or defaults, so a field that is never
 * set stays null. Each field has only a plain getter and setter.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 登录返回的信息（登录、校验手机号），作为 Intent 参数传递
 */
public class LoginMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no boolean accessor, so any test for success is a string comparison against the
	 * stored text.
	 */
	private String result; // "1" 成功
	private String message;
	private String devrole; // 设备角色
	private String imuserid; // IM 用户 id
	private String imusername;
	private String imusericon;
	private String imappid;
	/**
	 * Also a text flag rather than a boolean; unset means null, which is neither "true" nor
	 * "false".
	 */
	private String isBreak; // "true" 时需绑定手机后再进入
	private String mobile;
	private String phone;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDevrole() {
		return devrole;
	}

	public void setDevrole(String devrole) {
		this.devrole = devrole;
	}

	public String getImuserid() {
		return imuserid;
	}

	public void setImuserid(String imuserid) {
		this.imuserid = imuserid;
	}

	public String getImusername() {
		return imusername;
	}

	public void setImusername(String imusername) {
		this.imusername = imusername;
	}

	public String getImusericon() {
		return imusericon;
	}

	public void setImusericon(String imusericon) {
		this.imusericon = imusericon;
	}

	public String getImappid() {
		return imappid;
	}

	public void setImappid(String imappid) {
		this.imappid = imappid;
	}

	public String getIsBreak() {
		return isBreak;
	}

	public void setIsBreak(String isBreak) {
		this.isBreak = isBreak;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
