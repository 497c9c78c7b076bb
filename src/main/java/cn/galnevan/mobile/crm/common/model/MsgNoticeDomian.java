package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class MsgNoticeDomian implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id; // 业务主键 or iFrame 标识 (用于判断点击项目)
	public String message; //标记名称 Domain : value
	public String date; //时间
	public String author; // 发布人
	public String url; //判断是公告 还是 表单
	public String type; //Domain : type

	/**
	 * Lists every field for logging. Null fields print as the text "null".
	 */
	@Override
	public String toString() {
		return "MsgNoticeDomian [id=" + id + ", message=" + message
				+ ", date=" + date + ", author=" + author + ", url=" + url
				+ ", type=" + type + "]";
	}
}
