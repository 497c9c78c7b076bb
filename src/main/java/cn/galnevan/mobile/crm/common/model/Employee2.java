/*
 * Serializable employee record. Most strings start empty, but fullname, altname, officer and
 * mobile start null.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class Employee2 implements Serializable
{

	public String id = ""; // 该项为userId
	public String fullname; // 姓名
	/**
	 * 分公司名称
	 */
	public String company = "";
	/**
	 * 部门名称
	 */
	public String department = "";
	public String altname;
	public String officer;
	public String email = "";//邮箱地址
	public String faxNo = "";//传真号
	public String onLine = "";//是否在线
	public String mobile;
	public String phone = "";
	public String remark = "";

}
