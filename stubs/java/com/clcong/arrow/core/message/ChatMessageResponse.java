/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM server's answer to a chat message the
 * client sent: the message's id, result 0 = delivered (1 = failed) and the server's time.
 */
package com.clcong.arrow.core.message;

import com.clcong.arrow.core.message.base.ArrowResponse;

public abstract class ChatMessageResponse extends ArrowResponse {

	private final long sendMessageRequestId;
	private final int result;
	private final long dateTime;

	protected ChatMessageResponse(long sendMessageRequestId, int result, long dateTime) {
		this.sendMessageRequestId = sendMessageRequestId;
		this.result = result;
		this.dateTime = dateTime;
	}

	public long getSendMessageRequestId() {
		return sendMessageRequestId;
	}

	public int getResult() {
		return result;
	}

	public long getDateTime() {
		return dateTime;
	}
}
