/*
 * Serializable mail list row with id, subject, senders, receivers, date, read and attachment flags
 * as strings, and an error message; the flags and error message start empty.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class OfficeMail implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String subject; // 邮件主题
	public String senders; // 发件人
	public String receives; // 收件人
	public String deleiverDate; // 日期
	public String IsRead = ""; // 是否已读
	public String IsAttachment = ""; // 是否有附件
	public String errorMessage = "";

}
