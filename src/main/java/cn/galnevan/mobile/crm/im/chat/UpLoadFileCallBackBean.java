/*
 * Result of a file upload, holding a long message id and a file address; both are exposed only
 * through getters.
 */
package cn.galnevan.mobile.crm.im.chat;

import java.io.Serializable;

/**
 * 文件消息上传后服务器的返回（Gson 填充，字段名即 JSON 键名）：消息 id 和文件地址
 */
public class UpLoadFileCallBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long messageId;
	private String url;

	public long getMessageId() {
		return messageId;
	}

	public String getUrl() {
		return url;
	}
}
