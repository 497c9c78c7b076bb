/*
 * Serializable description of one message to forward: its content string, its MessageFormat, the
 * id of the source message and the target id. The single flag says whether the target is a friend
 * or a group.
 */
package cn.galnevan.mobile.crm.im.selectlist.group;

import com.clcong.arrow.core.message.MessageFormat;
import java.io.Serializable;

/**
 * 要转发的消息：内容（文字、图片地址、"名称###时长"、"地址###大小###名称"）、格式、目标
 */
public class TurnSendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int targetId;
	private boolean single; // true 转发给好友，false 转发给群
	private MessageFormat format;
	/**
	 * Id of the source message; 0 unless set.
	 */
	private long messageId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public MessageFormat getFormat() {
		return format;
	}

	public void setFormat(MessageFormat format) {
		this.format = format;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
}
