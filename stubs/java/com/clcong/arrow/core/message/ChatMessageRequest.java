/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what a one-to-one and a group chat message
 * have in common as the receiver gets them from the IM server.
 */
package com.clcong.arrow.core.message;

import com.clcong.arrow.core.message.base.ArrowRequest;

public abstract class ChatMessageRequest extends ArrowRequest {

	private long serverMessageId;
	private MessageFormat messageFormat;
	private long chatRecordReceiveTime;
	private int userId;
	private int sourceId;
	private String sourceName;
	private String sourceIcon;
	private String messageContent;
	private String fileUrlContent;

	public long getServerMessageId() {
		return serverMessageId;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public long getChatRecordReceiveTime() {
		return chatRecordReceiveTime;
	}

	/** The receiver. */
	public int getUserId() {
		return userId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public String getMessageContent() {
		return messageContent;
	}

	/** The content with the file's URL in place of the sender's path (files, images, voice, video). */
	public String getFileUrlContent() {
		return fileUrlContent;
	}
}
