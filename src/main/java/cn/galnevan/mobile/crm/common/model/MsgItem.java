/*
 * Message text and target address with getters only; values come from reflective filling such as
 * Gson.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 消息中心的一条消息（Gson 填充，字段名即 JSON 键名）
 */
public class MsgItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private String url; // 点击后打开的地址

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
